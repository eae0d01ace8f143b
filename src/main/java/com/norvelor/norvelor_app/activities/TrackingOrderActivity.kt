/*
 * Shows the order-tracking screen. It sets the shared toolbar title to the trackorder string,
 * hides the toolbar's filter label, and closes the activity from either the logo back image or the
 * system back key.
 */
package com.norvelor.norvelor_app.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.norvelor.norvelor_app.R

class TrackingOrderActivity : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acivity_track_order)
        titletoolbar = findViewById(R.id.product_name)
        titletoolbar.text = getString(R.string.trackorder)
        val filtertxt = findViewById<TextView>(R.id.filterapplytxt)
        // The filter label is hidden, so the empty click listener set on it below never receives a
        // tap.
        filtertxt.visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.include)
        findViewById<TextView>(R.id.filterapplytxt).setOnClickListener { }
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener {
            onBackPressed()
            finish()
        }
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { }
    }

    /**
     * Back only finishes this activity. The logo image calls this and then finish() once more.
     */
    override fun onBackPressed() {
        finish()
    }
}
