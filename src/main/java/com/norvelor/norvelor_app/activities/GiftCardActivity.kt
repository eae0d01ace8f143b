/*
 * Lets the user attach a gift message to one cart item. The item id and optional image come from
 * the intent, and the guest cart id comes from shared preferences. On save the three fields are
 * wrapped as {"giftMessage":{sender,recipient,message}} and posted to GUEST_QUOTES + cart id +
 * "/gift-message/" + item id. Success finishes the screen; failure logs, shows a toast and keeps
 * the form for another try.
 */
package com.norvelor.norvelor_app.activities

import android.net.Uri
import android.os.Bundle
import android.util.Log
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
import com.norvelor.norvelor_app.statics.VolleySingleton
import org.json.JSONObject

/**
 * Gift message for one cart item (extras "cartImg" and "itemid"): posts sender, recipient and
 * message to the guest cart's gift-message path for that item, then returns to the cart.
 */
class GiftCardActivity : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    private val sharedPrefFile = "norvelor_sharedpref"
    /**
     * Stays empty when no cart id is stored, and the URL is then built without one.
     */
    private var guest_quotes = ""
    /**
     * 0 when the extra is absent, which is the getIntExtra default.
     */
    private var itemid = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_card)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.text = getString(R.string.gift_title)
        findViewById<TextView>(R.id.filterapplytxt).visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.include)
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)

        itemid = intent.getIntExtra("itemid", 0)
        val cartImg = intent.getParcelableExtra<Uri>("cartImg")
        val image = findViewById<ImageView>(R.id.giftimage)
        // Without an image extra, the no_image placeholder shows.
        if (cartImg != null) image.setImageURI(cartImg) else image.setImageResource(R.drawable.no_image)

        getSavedData()
        findViewById<Button>(R.id.giftsavebtn).setOnClickListener { saveGiftMessage() }
    }

    fun getSavedData() {
        // "defaultname" is returned when the key is absent, so that value, an empty string and
        // null all leave guest_quotes unchanged.
        val data = getSharedPreferences(sharedPrefFile, MODE_PRIVATE).getString("guest_quotes", "defaultname")
        if (data != "defaultname" && data != "" && data != null) {
            // Quote characters are removed, so a stored "\"abc\"" becomes abc before it goes into
            // the URL path.
            guest_quotes = data.replace("\"", "")
        }
    }

    private fun saveGiftMessage() {
        val message = JSONObject()
        // Field text is sent as typed: untrimmed, possibly empty, and not checked here.
        message.put("sender", findViewById<EditText>(R.id.giftsenderet).text.toString())
        message.put("recipient", findViewById<EditText>(R.id.giftrecipientet).text.toString())
        message.put("message", findViewById<EditText>(R.id.giftmessageet).text.toString())
        val body = JSONObject().put("giftMessage", message).toString()
        val url = EndPointClass().GUEST_QUOTES + guest_quotes + "/gift-message/" + itemid
        val request: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                Log.e("gift message", response)
                // Closing only on success keeps the typed message on screen for a retry after an
                // error.
                finish()
            }, Response.ErrorListener { error ->
                Log.e("gift message", error.toString())
                Toast.makeText(this, getString(R.string.gift_failed), Toast.LENGTH_SHORT).show()
            }) {
            // Volley sends these bytes as the POST body in place of form parameters, with the JSON
            // content type below.
            override fun getBody(): ByteArray {
                return body.toByteArray(charset("utf-8"))
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    override fun onBackPressed() {
        finish()
    }
}
