/*
 * Shows the contact screen from a static layout under the shared toolbar, titled for contact; both
 * the toolbar's back icon and the system back only close the screen.
 */
package com.norvelor.norvelor_app.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norvelor.norvelor_app.R

/**
 * The shop's contact lines; like the policy screen, the body is static text in the layout.
 */
class ContactUsActivity : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.text = getString(R.string.profile_contactus)
        // The shared toolbar layout carries an apply text that only the filter screen uses, so it
        // is hidden here.
        findViewById<TextView>(R.id.filterapplytxt).visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.include)
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
    }

    override fun onBackPressed() {
        finish()
    }
}
