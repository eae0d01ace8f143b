/*
 * Drives the guest checkout payment screen. On creation it loads the buyer's saved name, contact
 * and address fields and the guest quote id from the private preferences file. It then posts that
 * address to the quote's shipping-information endpoint and shows the totals that come back. Every
 * request body and URL is built from these activity fields, so getSavedData and getGuestSavedData
 * must run before any network call, or the lateinit strings throw on first read. Placing an order
 * posts payment information, removes the stored quote id and opens a cash-on-delivery screen or a
 * web view; applying a coupon refetches the totals.
 */
package com.norvelor.norvelor_app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.statics.EndPointClass
import com.norvelor.norvelor_app.statics.VolleySingleton
import kotlinx.android.synthetic.main.activity_payment.*
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class PaymentActivity : AppCompatActivity() {

    lateinit var  shippingTotalTextView : TextView
    lateinit var  productTotalTextView : TextView
    lateinit var orderTotalTextView: TextView
    lateinit var titletoolbar: TextView
    /**
     * Quote id from preferences with double quotes stripped. It stays empty when none is stored,
     * which leaves the id segment of every quote URL below blank.
     */
    private var guest_quotes = "";
    /**
     * Set from each shipping-information reply and passed to the web view on a knet order. It is
     * still empty if that reply has not arrived or failed to parse.
     */
    var grand_total = "";
    var shipping_amount = "";
    var subtotal = "";
    internal lateinit var dialog: Dialog
    lateinit var couponeEditText: EditText
    /**
     * Holds "cashondelivery" or "knet" once a radio button was seen checked on a place-order
     * press, and keeps that value across later presses. It also decides which screen opens after
     * the order.
     */
    var method = ""
    /**
     * These lateinit strings are filled only by getSavedData; reading any of them before it runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var firstNameString : String
    lateinit var  emailString : String
    lateinit var lastnameString : String
    lateinit var areaString : String
    lateinit var phoneNumberString : String
    lateinit var  streetString : String
    lateinit var  blockString : String
    lateinit var avenueString : String
    lateinit var  floorString : String
    lateinit var  apartmentString : String
    lateinit var houseBuildingDtring : String
    /**
     * Same file is read for the address and quote id, and edited to remove the id after a
     * successful order.
     */
    private val sharedPrefFile = "norvelor_sharedpref"
    private var ArrayRequest: JsonArrayRequest? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        dialog = Dialog(this)

        titletoolbar= findViewById(R.id.titletoolbar)
        titletoolbar.setText(getString(R.string.payment))
        filterapplytxt.visibility = View.GONE


        // Order matters: the address fields and guest_quotes must be set before
        // getShippingInformation builds its body and URL.
        getSavedData()
        getGuestSavedData()
        getShippingInformation()

        filterapplytxt.visibility = View.GONE

        findViewById<ImageView>(R.id.logobackpress).setOnClickListener{
            onBackPressed()
            finish()
        }


        // The stored quote id is cleared by getpayment once the order is placed.
        findViewById<Button>(R.id.paymentmethdplaceorder).setOnClickListener {
            getpayment()
        }

        // Applies the code typed in applycopunet to the current quote.
        findViewById<Button>(R.id.applycopunbtn).setOnClickListener {
            applyCodesCoupone()
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Copies eleven address and contact keys into the lateinit fields, using "defaultname" for any
     * key that is missing.
     */
    fun getSavedData() {
        val sharedPreferences: SharedPreferences = this.getSharedPreferences(sharedPrefFile,
            Context.MODE_PRIVATE)

        // getString returns a nullable String, and toString turns a null into the text "null"
        // rather than failing.
        firstNameString = sharedPreferences.getString("firstname", "defaultname").toString()
        lastnameString = sharedPreferences.getString("lasname", "defaultname").toString()
        emailString = sharedPreferences.getString("email", "defaultname").toString()
        areaString = sharedPreferences.getString("area", "defaultname").toString()
        phoneNumberString = sharedPreferences.getString("phone", "defaultname").toString()
        streetString = sharedPreferences.getString("street", "defaultname").toString()
        blockString = sharedPreferences.getString("block", "defaultname").toString()
        avenueString = sharedPreferences.getString("avenue", "defaultname").toString()
        floorString = sharedPreferences.getString("floor", "defaultname").toString()
        apartmentString = sharedPreferences.getString("apartment", "defaultname").toString()
        houseBuildingDtring = sharedPreferences.getString("building", "defaultname").toString()

        // These checks only write to the log; a field still holding "defaultname" is sent as is in
        // the request bodies.
        if (firstNameString != "defaultname") {
            if (firstNameString != ""){
                Log.e("guest_quotes",firstNameString)
            }
        }
        if (lastnameString != "defaultname") {
            if (lastnameString != ""){
                Log.e("guest_quotes",lastnameString)
            }
        }
        if (emailString != "defaultname") {
            if (emailString != ""){
                Log.e("guest_quotes",emailString)
            }
        }


        if (phoneNumberString != "defaultname") {
            if (phoneNumberString != ""){
                Log.e("guest_quotes",phoneNumberString)
            }
        }
        if (streetString != "defaultname") {
            if (streetString != ""){
                Log.e("guest_quotes",streetString)
            }
        }
        if (blockString != "defaultname") {
            if (blockString != ""){
                Log.e("guest_quotes",blockString)
            }
        }
        if (avenueString != "defaultname") {
            if (avenueString != ""){
                Log.e("guest_quotes",avenueString)
            }
        }
        if (floorString != "defaultname") {
            if (floorString != ""){
                Log.e("guest_quotes",floorString)
            }
        }
        if (apartmentString != "defaultname") {
            if (apartmentString != ""){
                Log.e("guest_quotes",apartmentString)
            }
        }
        if (houseBuildingDtring != "defaultname") {
            if (houseBuildingDtring != ""){
                Log.e("guest_quotes",houseBuildingDtring)
            }
        }

    }


    /**
     * Loads the guest quote id into guest_quotes, leaving it empty when the key is missing, empty
     * or null.
     */
    fun getGuestSavedData() {
        val sharedPreferences: SharedPreferences = this.getSharedPreferences(sharedPrefFile,
            Context.MODE_PRIVATE)

        val guestQuoteString = sharedPreferences.getString("guest_quotes", "defaultname")

        if (guestQuoteString != "defaultname") {
            if (guestQuoteString != "" && guestQuoteString != null) {
                // Removes every double quote character, so a stored value of "abc123" wrapped in
                // quote marks becomes abc123 for use in URLs.
                guest_quotes = guestQuoteString.replace("\"", "")
                Log.e("guest_quotes", guest_quotes)
            }
        }
    }


    // Sends the saved address to the guest quote and shows the totals it returns.
    fun getShippingInformation(){

        // JSONObject.quote escapes each value and wraps it in quote marks, so a street containing
        // a quote or backslash still yields valid JSON. Shipping and billing blocks carry the same
        // data.
        val body =    "{\n" +
                "  \"addressInformation\": {\n" +
                "    \"shipping_address\": {\n" +
                "      \"region\": "+JSONObject.quote(areaString)+",\n" +
                "      \"region_id\": 0,\n" +
                "      \"region_code\": \"KW\",\n" +
                "      \"country_id\": \"KW\",\n" +
                "      \"street\": [\n" +
                "        "+JSONObject.quote(streetString)+"\n" +
                "      ],\n" +
                "      \"postcode\": \"postcode\",\n" +
                "      \"city\": "+JSONObject.quote(areaString)+",\n" +
                "      \"firstname\": "+JSONObject.quote(firstNameString)+",\n" +
                "      \"lastname\": "+JSONObject.quote(lastnameString)+",\n" +
                "      \"email\": "+JSONObject.quote(emailString)+",\n" +
                "      \"telephone\": "+JSONObject.quote(phoneNumberString)+"\n" +
                "    },\n" +
                "    \"billing_address\": {\n" +
                "      \"region\": "+JSONObject.quote(areaString)+",\n" +
                "      \"region_id\": 0,\n" +
                "      \"region_code\": \"KW\",\n" +
                "      \"country_id\": \"KW\",\n" +
                "      \"street\": [\n" +
                "        "+JSONObject.quote(streetString)+"\n" +
                "      ],\n" +
                "      \"postcode\": \"postcode\",\n" +
                "      \"city\": "+JSONObject.quote(areaString)+",\n" +
                "      \"firstname\": "+JSONObject.quote(firstNameString)+",\n" +
                "      \"lastname\": "+JSONObject.quote(lastnameString)+",\n" +
                "      \"email\": "+JSONObject.quote(emailString)+",\n" +
                "      \"telephone\": "+JSONObject.quote(phoneNumberString)+"\n" +
                "    },\n" +
                "    \"shipping_carrier_code\": \"flatrate\",\n" +
                "    \"shipping_method_code\": \"flatrate\"\n" +
                "  }\n" +
                "}"

        val url: String = EndPointClass().GUEST_QUOTES + guest_quotes + "/shipping-information"


        // Volley delivers both listeners on the main thread, so the text views can be set
        // directly.
        val request = object : StringRequest(Method.POST, url,
            { response ->
                    try {
                        val maherResponse = response.toString()
                        val guestTotalObject = JSONObject(maherResponse)
                        // getJSONObject throws JSONException when "totals" is missing, which skips
                        // all label updates and leaves the previous amounts showing.
                        val totalObject = guestTotalObject.getJSONObject("totals")

                        // Labels show the server strings unchanged with the currency suffix, for
                        // example "12.500" becomes "12.500 KWD".
                        paymentmethodordertotal.text   = totalObject.getString("grand_total") + " KWD"
                        grand_total= totalObject.getString("grand_total")

                        paymentshippingfeetv.text   = totalObject.getString("shipping_amount") + " KWD"
                        paymenttotaltv.text   = totalObject.getString("subtotal") + " KWD"


                        Log.e(",shippingResponse", maherResponse)

                    } catch (e: JSONException) {
                        Log.e("shipping server error ", e.message)
                    }

                }, {
                // Network or HTTP failure only shows a toast; grand_total keeps its previous
                // value.
                Toast.makeText(this@PaymentActivity, getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
            })  {

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"

            }

            // Sends the prebuilt JSON string encoded as UTF-8 to match the declared content type.
            override fun getBody(): ByteArray? {
                try {
                    return body.toByteArray(Charset.forName("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    return null
                }
            }

        }
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }


    /**
     * Posts the chosen payment method and billing address to the quote's payment-information
     * endpoint, then routes to the screen for that method.
     */
    private fun getpayment() {
        val url: String = EndPointClass().GUEST_QUOTES + guest_quotes + "/payment-information"

        val radioButton_cod = findViewById<RadioButton>(R.id.radiocode)
        // When cash on delivery is checked, knet is unchecked here, so the knet test below then
        // fails and cash on delivery wins if both were checked.
        if (radioButton_cod.isChecked()) {
            method = "cashondelivery"
            val radioButton_knet = findViewById<RadioButton>(R.id.radioknet)
            radioButton_knet.isChecked = false
            Log.e("method", method)
        }

        val radioButton_knet = findViewById<RadioButton>(R.id.radioknet)
        // If neither button is checked, method keeps its last value, which is empty on the first
        // press; then the body sends an empty method and a successful reply opens no screen.
        if (radioButton_knet.isChecked()) {
            method = "knet"
            Log.e("method", method)
            val radioButton_cod = findViewById<RadioButton>(R.id.radiocode)
            radioButton_cod.isChecked = false
        }

        // Same quoting as the shipping body; the billing address here must be built from the same
        // fields as the one sent earlier.
        val body = "{\n" +
                "  \"email\": " + JSONObject.quote(emailString) + ",\n" +
                "  \"paymentMethod\": {\n" +
                "    \"method\": " + JSONObject.quote(method) + "\n" +
                "  },\n" +
                "  \"billing_address\": {\n" +
                "    \"region\": " + JSONObject.quote(areaString) + ",\n" +
                "    \"region_id\": 0,\n" +
                "    \"region_code\": \"KW\",\n" +
                "    \"country_id\": \"KW\",\n" +
                "    \"street\": [\n" +
                "      " + JSONObject.quote(streetString) + "\n" +
                "    ],\n" +
                "    \"postcode\": \"postcode\",\n" +
                "    \"city\": " + JSONObject.quote(areaString) + ",\n" +
                "    \"email\": " + JSONObject.quote(emailString) + ",\n" +
                "    \"telephone\": " + JSONObject.quote(phoneNumberString) + ",\n" +
                "\n" +
                "\n" +
                "    \"firstname\": " + JSONObject.quote(firstNameString) + ",\n" +
                "    \"lastname\": " + JSONObject.quote(lastnameString) + "\n" +
                "  }\n" +
                "}"

        Log.e("quest : ", guest_quotes)

        val request = object : StringRequest(Method.POST, url,
            { response ->
                try {
                    // Any successful reply counts as a placed order; the reply body is not read.
                    // Only the stored id is removed. The guest_quotes field keeps its value, so
                    // pressing the button again on this screen still posts to the same quote.
                    val editor : SharedPreferences.Editor = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE).edit()
                    editor.remove("guest_quotes")
                    editor.apply()
                    // Exact string match on method picks the next screen; any other value leaves
                    // the user on this screen.
                    if (method == "cashondelivery") {
                        val intent = Intent(applicationContext, DonCODPayment::class.java)
                        startActivity(intent)
                    } else if (method == "knet") {
                        val intent = Intent(applicationContext, WebViewActivity::class.java)
                        // Carries the grand total from the most recent shipping-information reply,
                        // including any coupon applied since.
                        intent.putExtra("amouont", grand_total)
                        Log.e("amouont", grand_total)
                        startActivity(intent)
                    }
                } catch (e: JSONException) {
                    Log.e(" Payment server z ", e.message)
                }
            }, { error: VolleyError ->
                Log.e("data", body)
                Log.e("VOLLEY", error.printStackTrace().toString())
                // On failure the stored quote id is kept, so the order can be retried against the
                // same quote.
                Toast.makeText(this@PaymentActivity, getString(R.string.order_failed), Toast.LENGTH_SHORT).show()
            }) {

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray? {
                try {
                    return body.toByteArray(Charset.forName("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    return null
                }
            }

        }

        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    fun makeCheckoutWithFriendsAddress() {

           }

    /**
     * Applies a coupon by PUT to the quote's coupons path with the code in the URL, blocking the
     * screen with a loading dialog until a reply arrives.
     */
    private  fun applyCodesCoupone(){
        // A new dialog replaces the field on each call, so the dismiss calls in the listeners
        // close the one shown here.
        dialog  = Dialog(this)

        dialog.setContentView(R.layout.custom_loading_layout)

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Not cancelable, so only the dismiss calls in the listeners close it; each listener path
        // reaches one.
        dialog.setCancelable(false)


        val couponeUrl: String? = EndPointClass().GUEST_COUPONE
        // The typed code is appended to the URL as typed; an empty field ends the path at
        // "/coupons/".
        val url = couponeUrl + guest_quotes + "/coupons/" + applycopunet.text


        val request = object : StringRequest(Method.PUT, url,
            { response ->
                try {

                    Log.e("GetCouponeData", response)

                    // Success is judged by the raw reply text being exactly "true"; any other
                    // body, including "false" or a JSON object, is treated as a rejected code.
                    if (response == "true") {
                        getShippingInformation()
                    }else{
                        // Totals are refetched whether or not the code was accepted; only a
                        // rejection also puts an error on the input field.
                        getShippingInformation()
                        findViewById<EditText>(R.id.applycopunet).error = getString(R.string.wrongcoupone)
                        findViewById<EditText>(R.id.applycopunet).requestFocus()
                    }

                    // Dismissed after getShippingInformation is only queued, so the new totals may
                    // arrive after the dialog closes.
                    dialog.dismiss()

                } catch (e: JSONException) {
                    Log.e(" Payment server z ", e.message)
                    findViewById<EditText>(R.id.applycopunet).error = getString(R.string.wrongcoupone)
                    findViewById<EditText>(R.id.applycopunet).requestFocus()

                    dialog.dismiss()

                }

            }, { error: VolleyError ->
                Log.e("VOLLEY", error.printStackTrace().toString())
                // Any network or HTTP error is shown to the user as a wrong coupon.
                findViewById<EditText>(R.id.applycopunet).error = getString(R.string.wrongcoupone)
                findViewById<EditText>(R.id.applycopunet).requestFocus()

                dialog.dismiss()


            }) {

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray? {
                // The request carries no body; the coupon code travels only in the URL.
                return null
            }

        }

        // Shown before the request is queued, so the dialog is visible before any listener can
        // dismiss it.
        dialog.show()
        VolleySingleton.getInstance(this).addToRequestQueue(request)

    }

}
