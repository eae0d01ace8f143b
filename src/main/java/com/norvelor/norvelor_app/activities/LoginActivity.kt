/*
 * Signs a customer in. login checks the email's format and that the password is non-empty, marks
 * the first bad field and stops there; otherwise it builds the JSON body that Submit posts through
 * the shared Volley queue. A successful response saves the email from the field and opens the main
 * screen, and an error marks the password field. The response body is never read, so the returned
 * token is not kept.
 */
package com.norvelor.norvelor_app.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.statics.EndPointClass
import com.norvelor.norvelor_app.statics.VolleySingleton
import org.json.JSONObject

/**
 * Signs a customer in by posting {"username","password"} to the customer token endpoint; on
 * success the email is saved under fullname_key, as sign up does, and the main screen opens.
 */
class LoginActivity : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    private val sharedPrefFile = "norvelor_sharedpref"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.text = getString(R.string.profile_signin)
        findViewById<TextView>(R.id.filterapplytxt).visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.include)
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
        findViewById<Button>(R.id.loginbtn).setOnClickListener { login() }
    }

    private fun login() {
        val emailEt = findViewById<EditText>(R.id.loginemailet)
        val passwordEt = findViewById<EditText>(R.id.loginpasswordet)
        val email = emailEt.text.toString().trim()
        // Both values are trimmed, so a password of only spaces counts as empty and outer spaces
        // are never sent.
        val password = passwordEt.text.toString().trim()
        // For example, "known" fails the pattern and stops here, before the password is looked at.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEt.error = getString(R.string.wrong_email)
            emailEt.requestFocus()
            return
        }
        if (TextUtils.isEmpty(password)) {
            passwordEt.error = getString(R.string.emptypass)
            passwordEt.requestFocus()
            return
        }
        val postData = JSONObject()
        postData.put("username", email)
        postData.put("password", password)
        // The JSON string is captured by the request and returned from its getBody.
        Submit(postData.toString())
    }

    private fun Submit(data: String) {
        val postRequest: StringRequest = object : StringRequest(Method.POST, EndPointClass().CUSTOMER_LOGIN,
            Response.Listener { response ->
                val editor = getSharedPreferences(sharedPrefFile, MODE_PRIVATE).edit()
                // The email is read again from the field when the response arrives, not taken from
                // the posted body.
                editor.putString("fullname_key", findViewById<EditText>(R.id.loginemailet).text.toString().trim())
                editor.apply()
                // No finish follows, so this screen stays in the back stack under the main screen.
                startActivity(Intent(this, MainActivity::class.java))
            }, Response.ErrorListener { error ->
                Log.e("login", error.toString())
                val passwordEt = findViewById<EditText>(R.id.loginpasswordet)
                passwordEt.error = getString(R.string.login_failed)
                passwordEt.requestFocus()
            }) {
            override fun getBody(): ByteArray {
                // Volley sends this JSON in place of form parameters, encoded as UTF-8 to match
                // the declared content type.
                return data.toByteArray(charset("utf-8"))
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        VolleySingleton.getInstance(this).addToRequestQueue(postRequest)
    }

    override fun onBackPressed() {
        finish()
    }
}
