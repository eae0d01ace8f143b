/*
 * Shows one product's detail screen: it loads the product's text, price and gallery images over
 * HTTP with Volley and posts an add-to-cart request for the guest cart. onCreate shows a blocking
 * loading dialog, reads the guest quote from shared preferences and the product id from the
 * intent, wires the buttons, then calls getDetails and init. init prepares the slider and calls
 * sendRequest. The image response builds the adapter and the dots array that the page listener
 * later reads. addTocart builds its URL from the guest_quotes field, which the add button
 * refreshes just before calling it.
 */
package com.norvelor.norvelor_app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.norvelor.norvelor_app.Adapter.ViewPagerAdapter
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.helper.SliderUtils
import com.norvelor.norvelor_app.model.ImageModel
import com.norvelor.norvelor_app.model.itemdescmodels.CustomAttributesItem
import com.norvelor.norvelor_app.statics.CustomVolleyRequest
import com.norvelor.norvelor_app.statics.EndPointClass
import com.norvelor.norvelor_app.statics.VolleySingleton

import java.io.UnsupportedEncodingException
import java.util.Timer
import kotlin.concurrent.schedule

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DescriptionActivity : AppCompatActivity() {
    /**
     * Starts as the home string, then is overwritten by the meta_title attribute when the details
     * response arrives, since both write to the same view id.
     */
    lateinit var titletoolbar: TextView
    /**
     * Filled by the image response with one entry per media_gallery_entries item, in server order,
     * then handed to the ViewPager adapter.
     */
    internal lateinit var sliderImg: MutableList<SliderUtils>
    internal lateinit var viewPagerAdapter: ViewPagerAdapter
    internal lateinit var rq: RequestQueue
    internal lateinit var viewPager: ViewPager
    /**
     * Product identifier taken from the "id_value" extra. It is appended to both product URLs and
     * sent as the sku in the cart body. Because it is built with a string template, a missing
     * extra becomes the text "null".
     */
    var id: String = ""
    private val sharedPrefFile = "norvelor_sharedpref"
    private val dataList: MutableList<CustomAttributesItem> = ArrayList()
    val imageModel = ImageModel()
    /**
     * Guest cart quote with its double quotes removed. It is used both as a URL path segment and
     * as a JSON value in the cart body.
     */
    var guest_quotes : String =""

   /**
    * Equals the adapter's page count once images load, and bounds the loop in onPageSelected.
    */
   private var dotscount = 0
    /**
     * Assigned only in the image response, with one view per slider page; index i matches
     * ViewPager page i.
     */
    private lateinit var dots:  Array<ImageView>
    internal lateinit var sliderDotspanel: LinearLayout
    private lateinit var myImageList: Array<String>
    private var imageModelArrayList: ArrayList<ImageModel>? = null

    lateinit var context: Context
    internal lateinit var dialog: Dialog
    lateinit var ArrayRequest: JsonArrayRequest
    lateinit var requestQueue: RequestQueue
    /**
     * The order matters: id must be read from the extras before getDetails and init run, because
     * both append it to their request URLs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        context = this
        dialog = Dialog(context)
        dialog.setContentView(R.layout.custom_loading_layout)

        dialog = Dialog(context)
        dialog.setContentView(R.layout.custom_loading_layout)
        // Transparent so only the custom layout shows. It is not cancelable, so it stays until the
        // error listener or the five-second timer in getDetails dismisses it.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
        dialog.show()

        titletoolbar = findViewById(R.id.maintoolbartitle)
        titletoolbar.text = getString(R.string.home)
        findViewById<ImageView>(R.id.carttoolbar).setOnClickListener() {
        }

        // Shares the app link as plain text through the system chooser, not the current product.
        findViewById<ImageView>(R.id.sharebtndesc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var sendIntent: Intent = Intent()
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.setType("text/plain")
                val applink = EndPointClass().APPLINK
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Shop")
                sendIntent.putExtra(Intent.EXTRA_TEXT, applink)
                startActivity(Intent.createChooser(sendIntent, "Share With"))
            }
        })
        //------GET QUOTES
        val sharedPreferences: SharedPreferences = getSharedPreferences(
            sharedPrefFile,
            Context.MODE_PRIVATE
        )
        // "defaultname" is the fallback for a missing key, and the check below treats it like an
        // empty or null value.
        val sharedNameValue = sharedPreferences.getString("guest_quotes", "defaultname")
        //------END/GET QUOTES

        if (sharedNameValue != "defaultname" && sharedNameValue != "" && sharedNameValue != null) {
            // For example, a stored value of "\"q1\"" becomes q1.
            guest_quotes = sharedNameValue.replace("\"", "")
            Log.e("shared", sharedNameValue.replace("\"", ""))
        }
        // The extras bundle must be present; with !! a launch without extras throws a
        // NullPointerException here.
        val b: Bundle = intent.extras!!
        id = "${b.get("id_value")}"
        findViewById<ImageView>(R.id.logtoolbarbn).setOnClickListener(View.OnClickListener(){
            onBackPressed()
            finish()
        })
        val toolbar = findViewById<Toolbar>(R.id.include)
        setSupportActionBar(toolbar)
        imageModelArrayList = ArrayList()
        // Every add-to-cart request sends a quantity of exactly one.
        val qty = 1

        findViewById<Button>(R.id.descaddtocartbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Swaps the panels before the request is sent. The error listener in addTocart
                // swaps them back if the request fails.
                findViewById<LinearLayout>(R.id.notaddedtocart).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.descdone).visibility = View.GONE
                // The guest quote is read again here, as MainActivity may have stored it after this
                // screen opened. quote_id and cartId carry it as a JSON string, the URL in addTocart
                // as a path segment.
                guest_quotes = sharedPreferences.getString("guest_quotes", "")!!.replace("\"", "")
                // With guest_quotes q1 and id S1, the body is
                // {"cart_item":{"quote_id":"q1","sku":"S1","qty":1},"cartId":"q1"}.
                // JSONObject.quote adds the surrounding quotes and escapes the value.
                val data = "{\"cart_item\":{\"quote_id\":${JSONObject.quote(guest_quotes)},\"sku\":\"$id\",\"qty\":$qty},\"cartId\":${JSONObject.quote(guest_quotes)}}"
                addTocart(data)

            }
        })

        findViewById<Button>(R.id.viewcartbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@DescriptionActivity, CartActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<Button>(R.id.continueshoppingbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               val intent = Intent(this@DescriptionActivity, MainActivity::class.java)
               startActivity(intent)
            }
        })


        // Both requests are asynchronous, so the details and the images arrive in either order and
        // update separate views.
        getDetails()
        init()


    }
    private fun init() {
        rq = CustomVolleyRequest.getInstance(applicationContext).requestQueue
        sliderImg = mutableListOf()
        viewPager = findViewById(R.id.viewPager)
        sliderDotspanel = findViewById(R.id.SliderDots)

        sendRequest()

        // Registered before any images exist. Selection events only arrive after an adapter is
        // set, which happens in the same callback that fills dots.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                i: Int,
                v: Float,
                i2: Int
            ) {
            }

            override fun onPageSelected(p0: Int) {
                // With three pages and page 1 selected, dots 0 and 2 get the inactive drawable and
                // dot 1 the active one.
                for (i in 0 until dotscount) {
                    dots[i].setImageDrawable(resources.getDrawable(R.drawable.nonactive_dot))
                }
                dots[p0].setImageDrawable(resources.getDrawable(R.drawable.active_dot))
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }
        })


    }

        /**
         * Fetches the product's media list, turns each entry's file path into a full image URL and
         * then builds the slider and its dot indicators in the same callback.
         */
        fun sendRequest() {
            val url = EndPointClass().GET_PRODUCT_IMAGE + id
            val stringReq = StringRequest(Request.Method.GET, url,
                Response.Listener { response ->
                    try {
                        val res = response.toString()
                        val jsonObj = JSONObject(res)
                        val jsonArray = jsonObj.getJSONArray("media_gallery_entries")
                        Log.e("jsonObj", jsonObj.toString())
                        for (i in 0 until jsonArray.length()) {
                            Log.e("res", response.toString())
                            val jsonObject = jsonArray.getJSONObject(i)
                            val sliderUtils = SliderUtils()
                            // The stored URL is MEDIA_PATH followed directly by the entry's file
                            // value, with no separator added here.
                            sliderUtils.sliderImageUrl = EndPointClass().MEDIA_PATH + jsonObject.getString("file")
                            Log.e("img", "")

                            sliderImg.add(sliderUtils)
                        }
                    } catch (e: JSONException) {
                        Log.e("error", "${e.message}")
                        e.printStackTrace()
                    }
                    // Outside the try, so the adapter and dots are built even after a parse error,
                    // possibly with zero pages.
                    viewPagerAdapter = ViewPagerAdapter(sliderImg, applicationContext)
                    viewPager.setAdapter(viewPagerAdapter)

                    dotscount = viewPagerAdapter.count
                    // Pre-filled so the array has its final size; each slot is then replaced
                    // inside the loop below.
                    dots =  Array(dotscount, {i -> ImageView(applicationContext)})

                    for (i in 0 until dotscount) {
                        dots[i] = ImageView(applicationContext)
                        dots[i] .setImageDrawable(
                            resources.getDrawable(
                                R.drawable.nonactive_dot
                            )
                        )

                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                        // LayoutParams margins are in pixels, so the gap between dots does not
                        // scale with screen density.
                        params.setMargins(8, 0, 8, 0)

                        sliderDotspanel.addView(dots[i], params)

                    }

                    // The ViewPager starts on page 0, so the first dot is marked active. The size
                    // check skips this when there are no images.
                    if (dots.size > 0) {
                        dots[0].setImageDrawable(
                            resources.getDrawable(
                                R.drawable.active_dot
                            )
                        )
                    }

                },
                Response.ErrorListener { error ->
                    Log.e("error", "${error.message}")
                })

            CustomVolleyRequest.getInstance(this).addToRequestQueue(stringReq)

        }

        /**
         * Requests the product record and fills the price, description and title views from its
         * top-level price and its custom_attributes array.
         */
        fun getDetails() {
            try {
                Log.e("id", id)
                val volleyQueue = VolleySingleton.getInstance(this)
                var url = EndPointClass().GET_PRODUCT_DETAILS + id

                // The outer try covers only building and queueing this request. The listener runs
                // later, so JSON errors thrown inside it are not caught there.
                val stringRequest = StringRequest(Request.Method.GET, url,
                    Response.Listener<String> { response ->
                        var strResp = response.toString()
                        val jsonObj: JSONObject = JSONObject(strResp)
                        val jsonArray: JSONArray = jsonObj.getJSONArray("custom_attributes")
                        var mediaArray: JSONArray = jsonObj.getJSONArray("media_gallery_entries")
                        for (i in 0 until jsonArray.length()) {
                            // the special price, when present, is expected as the third custom attribute
                            if (jsonArray.optJSONObject(2)?.optString("attribute_code") != "special_price") {


                                var jsonObject = jsonArray.getJSONObject(i)

                                // Written on every iteration with the same top-level price plus a
                                // " KWD" suffix.
                                findViewById<TextView>(R.id.descprice).text =
                                    jsonObj.getString("price") + " KWD"
                                // Only the attribute codes description and meta_title change the
                                // screen. meta_title fills both the toolbar title and the product
                                // title.
                                if (jsonObject.getString("attribute_code") == "description") {
                                    findViewById<TextView>(R.id.descinformation).text =
                                        jsonObject.getString("value")

                                } else {
                                    if (jsonObject.getString("attribute_code") == "meta_title") {
                                        findViewById<TextView>(R.id.maintoolbartitle).text =
                                            jsonObject.getString("value")
                                        findViewById<TextView>(R.id.desctitle).text =
                                            jsonObject.getString("value")
                                    } else {
                                        if (jsonObject.getString("attribute_code") == "meta_title") {

                                        }
                                    }
                                }
                            } else {
                                val jsonObject = jsonArray.getJSONObject(i)
                                // The special price is read from index 2, and its last two
                                // characters are dropped, so "12.500" is shown as "12.5 KWD". A
                                // value shorter than two characters would make substring throw.
                                val str: String = jsonArray.getJSONObject(2).getString("value")

                                findViewById<TextView>(R.id.descprice).text =
                                    str.substring(0, str.length - 2) + " KWD"
                                if (jsonObject.getString("attribute_code") == "description") {

                                    findViewById<TextView>(R.id.descinformation).text =
                                        jsonObject.getString("value")

                                } else {
                                    if (jsonObject.getString("attribute_code") == "meta_title") {
                                        findViewById<TextView>(R.id.maintoolbartitle).text =
                                            jsonObject.getString("value")
                                        findViewById<TextView>(R.id.desctitle).text =
                                            jsonObject.getString("value")

                                    } else {
                                        if (jsonObject.getString("attribute_code") == "meta_title") {

                                        }
                                    }

                                }
                            }
                        }

                        val imageModelArrayList = ArrayList<ImageModel>()
                        for (j in 0 until mediaArray.length()) {
                            var jsonObjectimage: JSONObject = mediaArray.getJSONObject(j)
                            var img: String = jsonObjectimage.getString("file")
                            imageModel.setImage_drawables(EndPointClass().MEDIA_PATH + img)
                            imageModelArrayList.add(imageModel)
                            Log.e("image", "${EndPointClass().MEDIA_PATH + img} ${img[j]}")
                        }
                    },
                    Response.ErrorListener { error ->
                        dialog.dismiss()

                    }

                )
                volleyQueue.addToRequestQueue(stringRequest)


            } catch (e: Exception) {
                Log.e("error", "${e.message}")

            }


            // The timer thread is not a daemon. It fires once after 5000 ms, dismisses the dialog
            // whether or not the details arrived, and cancels itself so its thread ends.
            val timer = Timer("Loading...", false)
            timer.schedule(5000) {
                dialog.dismiss()
                timer.cancel()
            }
        }

    private fun populateList(): ArrayList<ImageModel> {
        val list = ArrayList<ImageModel>()
        for (i in myImageList.indices) {
            val imageModel = ImageModel()
            imageModel.setImage_drawables(myImageList[i])
            list.add(imageModel)
        }
        return list
    }

    /**
     * Posts the JSON body to the guest quote's items URL; with guest_quotes q1 the URL is
     * GUEST_QUOTES followed by q1/items.
     */
    private fun addTocart(data: String)
    {

       val url = EndPointClass().GUEST_QUOTES+ "${guest_quotes}" +"/items"
        val stringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    // On success nothing on screen changes, so the view cart panel shown by the
                    // click handler stays visible.
                    val jsonObject = JSONObject(response)

                } catch (e: JSONException) {

                    Log.e("server error ",e.message)

                }
            },
            Response.ErrorListener { error ->
                // not added: the add button comes back in place of the view cart panel
                findViewById<LinearLayout>(R.id.descdone).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.notaddedtocart).visibility = View.GONE
                Toast.makeText(this@DescriptionActivity, getString(R.string.add_to_cart_failed), Toast.LENGTH_SHORT).show()
            }) {

                // Sends the body as UTF-8 bytes. Returning null on an encoding exception means
                // Volley sends the request with no body.
                override fun getBody(): ByteArray? {
                    return try {
                        data.toByteArray(charset("utf-8"))
                    } catch (uee: UnsupportedEncodingException) {

                        null
                    }
                }

                // Overridden so the server reads the body as JSON; without it, the request would
                // go out with StringRequest's form-encoded default content type.
                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
            // Goes on the same VolleySingleton queue as the details request, while the image
            // request uses the CustomVolleyRequest queue.
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest)
        }


    companion object {
        private var currentPage = 0
        private var NUM_PAGES = 0
        private var mPager: ViewPager? = null
    }

}
