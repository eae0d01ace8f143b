package com.norvelor.norvelor_app.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.statics.EndPointClass

/**
 * Shows the KNET payment page for the order total passed in the extra "amouont".
 */
class WebViewActivity : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.text = getString(R.string.payment)
        findViewById<TextView>(R.id.filterapplytxt).visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.include)
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)

        // The key is spelled "amouont", and senders must use that spelling; a missing extra gives
        // an empty amount.
        val amount = intent.getStringExtra("amouont").orEmpty()
        val webView = findViewById<WebView>(R.id.paymentwebview)
        // Keeps the gateway's pages inside this screen instead of handing them to a browser.
        webView.webViewClient = WebViewClient()
        // The amount is appended as is, e.g. "12.500" gives KNET_PAYMENT followed by 12.500.
        webView.loadUrl(EndPointClass().KNET_PAYMENT + amount)
    }

    override fun onBackPressed() {
        finish()
    }
}
