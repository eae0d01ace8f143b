/*
 * Confirms a cash-on-delivery order under the shared toolbar titled for payment. The continue
 * button opens the main screen and closes this one, while back only closes it.
 */
package com.norvelor.norvelor_app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norvelor.norvelor_app.R

/**
 * Shown after a cash-on-delivery order is placed; the button goes back to shopping on the main
 * screen.
 */
class DonCODPayment : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cod_payment)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.text = getString(R.string.payment)
        findViewById<TextView>(R.id.filterapplytxt).visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.include)
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
        findViewById<Button>(R.id.codcontinuebtn).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing keeps this confirmation out of the back stack, so leaving the new main
            // screen does not return to it.
            finish()
        }
    }

    /**
     * Back only finishes, returning to whichever screen started this one instead of opening a new
     * main screen.
     */
    override fun onBackPressed() {
        finish()
    }
}
