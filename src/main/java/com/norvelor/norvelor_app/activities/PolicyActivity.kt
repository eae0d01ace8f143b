/*
 * Shows the policy screen with its title from resources and the toolbar's filter text hidden. The
 * back arrow and the back key both close the activity.
 */
package com.norvelor.norvelor_app.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norvelor.norvelor_app.R

class PolicyActivity : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.setText(getString(R.string.policy))
        val right = findViewById<TextView>(R.id.filterapplytxt)
        // The hidden filter text also gets an empty click listener, so tapping it does nothing.
        right.visibility = View.GONE

        val toolbar: Toolbar? = findViewById(R.id.include)

        findViewById<TextView>(R.id.filterapplytxt).setOnClickListener { v ->
        }

        // onBackPressed already calls finish here, so the finish that follows is a second call on
        // an activity that is already finishing.
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener { v ->
            onBackPressed()
            finish()
        }
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener {
        }
    }

    override fun onBackPressed() {
        finish()
    }
}
