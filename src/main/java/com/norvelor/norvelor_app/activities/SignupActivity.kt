/*
 * Runs the sign-up form. It reads the email, password, first name and last name fields, marks any
 * field that fails a check with an EditText error, and posts a JSON registration through the
 * shared Volley queue. The button click runs signupSetup, which trims the four fields into the
 * *Check properties. calculatePasswordStrength and Submit's response listener later read those
 * same properties. Submit is called only from calculatePasswordStrength, and only after
 * PasswordStrength rates the password and the other fields pass. On success the email is stored in
 * shared preferences and MainActivity opens; on a Volley error a toast is shown.
 */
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

class SignupActivity : AppCompatActivity() {

    private var matcher: Matcher? = null
    private var pattern: Pattern? = null
    lateinit var titletoolbar: TextView
    /**
     * This is the same preference file name that SplashScreenActivity reads and writes, so both
     * activities share one store.
     */
    private val sharedPrefFile = "norvelor_sharedpref"
    /**
     * Holds the trimmed field values from the most recent button click; they stay set until the
     * next click overwrites them.
     */
    var emailCheck: String = ""
    var passwordCheck: String = ""
    var firstnameCheck: String = ""
    var lastnameCheck: String = ""

    var PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#\$%]).{6,20})"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acivity_signup)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.text = getString(R.string.signup)
        val logo = findViewById<TextView>(R.id.filterapplytxt)
        logo.visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.include)
        val logobackpress = findViewById<ImageView>(R.id.logobackpress)
        logobackpress.setOnClickListener {
            onBackPressed()
            finish()
        }
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { }
        findViewById<Button>(R.id.signupconfirmbtn).setOnClickListener {
            signupSetup()

        }
    }

    /**
     * The checks do not stop the method. Each failing check sets its own error and takes focus, so
     * the last failing one keeps focus. For example, a bad email and an empty last name end with
     * focus on the last name. The password strength step below runs in every case.
     */
    private fun signupSetup() {
        emailCheck = findViewById<EditText>(R.id.signupemailtv).text.toString().trim()
        passwordCheck = findViewById<EditText>(R.id.signuppasswordtv).text.toString().trim()
        firstnameCheck = findViewById<EditText>(R.id.signupfirstnametv).text.toString().trim()
        lastnameCheck = findViewById<EditText>(R.id.signuplastnametv).text.toString().trim()
        if (!isEmail(emailCheck)) {
            findViewById<EditText>(R.id.signupemailtv).error = getString(R.string.wrong_email)
            findViewById<EditText>(R.id.signupemailtv).requestFocus()
        }
        if (TextUtils.isEmpty(passwordCheck)) {
            findViewById<EditText>(R.id.signuppasswordtv).error = getString(R.string.emptypass)
            findViewById<EditText>(R.id.signuppasswordtv).requestFocus()
        }
        // An empty password also has length 0 < 8, so the emptypass error set just above is
        // replaced by the passworgt8 message.
        if (passwordCheck.length < 8) {
            findViewById<EditText>(R.id.signuppasswordtv).error = getString(R.string.passworgt8)
            findViewById<EditText>(R.id.signuppasswordtv).requestFocus()
        }
        if (TextUtils.isEmpty(firstnameCheck)) {
            findViewById<EditText>(R.id.signupfirstnametv).error = getString(R.string.first_amee_required)
            findViewById<EditText>(R.id.signupfirstnametv).requestFocus()
        }

        if (TextUtils.isEmpty(lastnameCheck)) {
            findViewById<EditText>(R.id.signuplastnametv).error = getString(R.string.last_name_required)
            findViewById<EditText>(R.id.signuplastnametv).requestFocus()
        }

        // calculatePasswordStrength returns Unit. Calling it inside this condition is what rates
        // the password and, when everything passes, submits the form.
        if (calculatePasswordStrength(passwordCheck).equals("very_strong")){
            calculatePasswordStrength(passwordCheck)
        }
    }

    fun isEmail(text: String): Boolean {
        return if (TextUtils.isEmpty(text)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(text).matches()
        }
    }

    /**
     * Closes the activity directly and does not call super.
     */
    override fun onBackPressed() {
        finish()
    }

    // JSON REQUEST
    private fun Submit(data: String) {
        // On success the checked email is saved before MainActivity opens.
        val postRequest: StringRequest = object : StringRequest(Method.POST, EndPointClass().CUSTOMER_REGISRATION,
            Response.Listener { response ->
                try {
                    // The file is opened in MODE_PRIVATE, so only this app reads it.
                    val sharedPreferences: SharedPreferences =
                        this@SignupActivity.getSharedPreferences(sharedPrefFile, MODE_PRIVATE)
                    val emailStr = emailCheck
                    val editor = sharedPreferences.edit()
                    // The email, not a name, is written under "fullname_key".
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
                // The user stays on the form with the entered values, so a retry is just another
                // button press.
                Toast.makeText(this@SignupActivity, getString(R.string.signup_failed), Toast.LENGTH_SHORT).show()
            }) {
            // The body is the JSON text built in calculatePasswordStrength, encoded as UTF-8. If
            // the encoding throws, null is returned.
            override fun getBody(): ByteArray? {
                return try {
                    if (data == null) null else data.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    null
                }
            }

            // The declared type matches the JSON body that getBody sends.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

        }
        // Volley delivers both listeners on the main thread, so they can touch views and start
        // activities directly.
        VolleySingleton.getInstance(this).addToRequestQueue(postRequest)
    }

// PASSWORD STRENGTH
    private fun calculatePasswordStrength(password: String) {
        // Only the resolved text of msg is compared, so only a result whose string reads exactly
        // "very_strong" leads to submission, and only when the other fields passed their checks;
        // anything else is shown as the password error.
        val passwordStrength: PasswordStrength = PasswordStrength.calculate(password)
        if (getString(passwordStrength.msg) != "very_strong"){
            findViewById<EditText>(R.id.signuppasswordtv).error = getString(passwordStrength.msg)
            findViewById<EditText>(R.id.signuppasswordtv).requestFocus()
        } else if (isEmail(emailCheck) && !TextUtils.isEmpty(firstnameCheck) && !TextUtils.isEmpty(lastnameCheck)) {
            // The body has the shape {"customer":{"email","firstname","lastname"},"password":...}.
            val customer = JSONObject()
            // The trimmed values that signupSetup checked are the ones sent.
            customer.put("email", emailCheck)
            customer.put("firstname", firstnameCheck)
            customer.put("lastname", lastnameCheck)
            // The password goes at the top level beside customer, not inside it.
            val postData = JSONObject()
            postData.put("customer", customer)
            postData.put("password", passwordCheck)
            Submit(postData.toString())
        }

    }


}
