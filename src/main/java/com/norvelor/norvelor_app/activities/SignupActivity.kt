package com.norvelor.norvelor_app.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.statics.EndPointClass
import com.norvelor.norvelor_app.statics.PasswordStrength
import com.norvelor.norvelor_app.statics.VolleySingleton

import java.io.UnsupportedEncodingException
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

/**
 * Collects email, password, first and last name, and posts them as
 * {"customer":{"email","firstname","lastname"},"password"} once the password rates "very_strong".
 */
class SignupActivity : AppCompatActivity() {

    private var matcher: Matcher? = null
    private var pattern: Pattern? = null
    lateinit var titletoolbar: TextView
    private val sharedPrefFile = "norvelor_sharedpref"
    var emailCheck: String = ""
    var passwordCheck: String = ""
    var firstnameCheck: String = ""
    var lastnameCheck: String = ""

    /**
     * Needs at least one digit, one lowercase letter, one uppercase letter and one of @ # $ %,
     * with 6 to 20 characters in all; for example "Ab1@xy" matches and "ab1@xy" does not.
     */
    var PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#\$%]).{6,20})"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acivity_signup)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.text = getString(R.string.signup)
        val logo = findViewById<View>(R.id.filterapplytxt) as TextView
        logo.visibility = View.GONE
        val toolbar = findViewById<View>(R.id.include) as Toolbar?
        val logobackpress = findViewById<View>(R.id.logobackpress) as ImageView
        logobackpress.setOnClickListener {
            onBackPressed()
            finish()
        }
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { }
        (findViewById<View>(R.id.signupconfirmbtn) as Button).setOnClickListener {
            signupSetup()

        }
    }

    /**
     * Fields are trimmed here. No check returns early, so several fields can show errors at once
     * and focus ends on the last failing field.
     */
    private fun signupSetup() {
        emailCheck = (findViewById<View>(R.id.signupemailtv) as EditText).text.toString().trim()
        passwordCheck = (findViewById<View>(R.id.signuppasswordtv) as EditText).text.toString().trim()
        firstnameCheck = (findViewById<View>(R.id.signupfirstnametv) as EditText).text.toString().trim()
        lastnameCheck = (findViewById<View>(R.id.signuplastnametv) as EditText).text.toString().trim()
        if (!isEmail(emailCheck)) {
            (findViewById<View>(R.id.signupemailtv) as EditText).error = getString(R.string.wrong_email)
            (findViewById<View>(R.id.signupemailtv) as EditText).requestFocus()
        }
        if (TextUtils.isEmpty(passwordCheck)) {
            (findViewById<View>(R.id.signuppasswordtv) as EditText).error = getString(R.string.emptypass)
            (findViewById<View>(R.id.signuppasswordtv) as EditText).requestFocus()
        }
        // An empty password also fails this check, so its message replaces the empty-password
        // error on the same field.
        if (passwordCheck.length < 8) {
            (findViewById<View>(R.id.signuppasswordtv) as EditText).error = getString(R.string.passworgt8)
            (findViewById<View>(R.id.signuppasswordtv) as EditText).requestFocus()
        }
        if (TextUtils.isEmpty(firstnameCheck)) {
            (findViewById<View>(R.id.signupfirstnametv) as EditText).error = getString(R.string.first_amee_required)
            (findViewById<View>(R.id.signupfirstnametv) as EditText).requestFocus()
        }

        if (TextUtils.isEmpty(lastnameCheck)) {
            (findViewById<View>(R.id.signuplastnametv) as EditText).error = getString(R.string.last_name_required)
            (findViewById<View>(R.id.signuplastnametv) as EditText).requestFocus()
        }

        if (calculatePasswordStrength(passwordCheck).equals("very_strong")){
            calculatePasswordStrength(passwordCheck)
        }
    }

    /**
     * Empty input gives false without running the pattern; otherwise the whole string must match
     * Patterns.EMAIL_ADDRESS.
     */
    fun isEmail(text: String): Boolean {
        return if (TextUtils.isEmpty(text)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(text).matches()
        }
    }

    override fun onBackPressed() {
        finish()
    }

    // JSON REQUEST
    private fun Submit(data: String) {
        // On success the checked email is saved before MainActivity opens.
        val postRequest: StringRequest = object : StringRequest(Method.POST, EndPointClass().CUSTOMER_REGISRATION,
            Response.Listener { response ->
                try {
                    val sharedPreferences: SharedPreferences =
                        this@SignupActivity.getSharedPreferences(sharedPrefFile, MODE_PRIVATE)
                    val emailStr = emailCheck
                    val editor = sharedPreferences.edit()
                    // The key says fullname, but the value written is the email text.
                    editor.putString("fullname_key", emailStr)
                    editor.apply()
                    editor.commit()
                    Log.e("re21", response)
                    Log.e("true", "true")
                    val i = Intent(applicationContext, MainActivity::class.java)
                    startActivity(i)

                } catch (e: JSONException) {
                    Log.e("re21", response)
                    Log.e("false", "false")
                }
            }, Response.ErrorListener { error ->
                Log.v("VOLLEYresp", error.printStackTrace().toString())
                Toast.makeText(this@SignupActivity, getString(R.string.signup_failed), Toast.LENGTH_SHORT).show()
            }) {
            // The body is the JSON text encoded as UTF-8; if that encoding is unsupported, no body
            // is sent.
            override fun getBody(): ByteArray? {
                return try {
                    if (data == null) null else data.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    null
                }
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

        }
        // If getInstance gives null, the request is never queued and nothing is reported.
        VolleySingleton.getInstance(this)?.addToRequestQueue(postRequest)
    }

// PASSWORD STRENGTH
    private fun calculatePasswordStrength(password: String) {
        // Only the resolved text of msg is compared, so only a result whose string reads exactly
        // "very_strong" leads to submission, and only when the other fields passed their checks;
        // anything else is shown as the password error.
        val passwordStrength: PasswordStrength = PasswordStrength.calculate(password)
        if (getString(passwordStrength.msg) != "very_strong"){
            (findViewById<View>(R.id.signuppasswordtv) as EditText).error = getString(passwordStrength.msg)
            (findViewById<View>(R.id.signuppasswordtv) as EditText).requestFocus()
        } else if (isEmail(emailCheck) && !TextUtils.isEmpty(firstnameCheck) && !TextUtils.isEmpty(lastnameCheck)) {
            val customer = JSONObject()
            // The trimmed values that signupSetup checked are the ones sent.
            customer.put("email", emailCheck)
            customer.put("firstname", firstnameCheck)
            customer.put("lastname", lastnameCheck)
            val postData = JSONObject()
            postData.put("customer", customer)
            postData.put("password", passwordCheck)
            Submit(postData.toString())
        }

    }


}
