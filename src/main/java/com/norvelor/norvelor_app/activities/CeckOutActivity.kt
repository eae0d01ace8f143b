/*
 * Runs a guest checkout screen: it prefills an address form from shared preferences, lets the user
 * send the order either to their own address or to a friend's, validates the visible fields, and
 * posts hand-built JSON to two guest-quote endpoints through Volley. The string fields hold the
 * form values in three stages: getSavedInformationData fills them at startup, a checkout method
 * overwrites them from the form, and saveAddressInformation writes them back once the shipping
 * request succeeds. guest_quotes, loaded by getSavedData, forms part of every request URL, so it
 * must be loaded before any request is built. A successful shipping response opens PaymentActivity
 * with the three totals the server returns.
 */
package com.norvelor.norvelor_app.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.statics.EndPointClass
import com.norvelor.norvelor_app.statics.VolleySingleton

import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each piece of form data lives in a mutable String field rather than being read once, because the
 * load, checkout and save methods all share these fields across separate calls.
 */
class CeckOutActivity : AppCompatActivity() {

    /**
     * Bound in onCreate. Being lateinit, it throws if read before setContentView and findViewById
     * have run.
     */
    lateinit var titletoolbar: TextView

    /**
     * Holds exactly "no" or "yes". The two toggle listeners set it and the continue button reads
     * it to pick the checkout path. It starts as "no", so the own-address path runs unless the
     * user opens the friend form.
     */
    var toFriend="no"


    //getSavedInformationData
    private var firstNameString = ""
    /**
     * This field and the other own-address fields start empty, take the stored value or the
     * "defaultname" sentinel in getSavedInformationData, and are overwritten from the EditTexts
     * each time a checkout method runs.
     */
    private var lastnameString = ""
    private var areaString = ""
    private var blockString = ""
    private var streetString = ""
    private var houseBuildingDtring = ""
    private var avenueString = ""
    private var phoneNumberString = ""
    private var floorString = ""
    private var apartmentString = ""
    private var emailString = ""
    private var orderString = ""
    /**
     * Every read and write in this class uses this one preferences file in private mode, so the
     * keys written in saveAddressInformation are the same keys read back on the next launch.
     */
    private val sharedPrefFile = "norvelor_sharedpref"

    //getSavedData
    private var guest_quotes = ""

    //friend data
    private var friendNameString = ""
    /**
     * These friend fields follow the same load, overwrite and save cycle as the own-address
     * fields. They are read from the form only on the friend checkout path.
     */
    private var friendAreaString = ""
    private var friendBlockString = ""
    private var friendHuseBuildingString = ""
    private var frienPhoneNumberString = ""
    private var friendStreetString = ""

    /**
     * Both start empty and are only set by the date picker and the time-slot taps. No validation
     * requires them, so an order can go out with empty date and time text appended to the street
     * line.
     */
    var dateString = ""
    var timeString = ""


    lateinit var firstNameStrings: String;
    lateinit var lastnameStrings: String;
    lateinit var apartmentStrings: String;
    lateinit var emailStrings: String;
    lateinit var houseBuildingDtrings: String;
    lateinit var streetStrings: String;
    lateinit var blockStrings: String;
    lateinit var avenueStrings: String;
    lateinit var floorStrings: String;
    lateinit var phoneNumberStrings: String;


    /**
     * setContentView must come before the prefill, because getSavedInformationData looks up the
     * EditTexts by id and would get null views without the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ceck_out)
        titletoolbar = findViewById(R.id.seanctitletoolbar)
        titletoolbar.text = getString(R.string.checkout)

        // getSavedInformationData prefills the form, and getSavedData loads the quote id that
        // every request URL needs.
        getSavedInformationData()
        getSavedData()
        val filter_apply_txt = findViewById<TextView>(R.id.filterapplytxt)
        // This view is hidden on this screen.
        filter_apply_txt.setVisibility(View.GONE)
        val back = findViewById<ImageView>(R.id.logobackpress)
        // Calls onBackPressed and then finish(), so the activity closes even if the back dispatch
        // leaves it open.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }

        // Tapping this toggle switches to friend delivery: the friend form and the asf toggle
        // become visible and this toggle is hidden, so only one of the two toggles shows at a
        // time.
        val notasf = findViewById<LinearLayout>(R.id.notasf)
        notasf.setOnClickListener {
            toFriend="yes"

            // to friend yes
            val friendlayout = findViewById<LinearLayout>(R.id.friendlayout)
            friendlayout.setVisibility(View.VISIBLE)
            val notasf = findViewById<LinearLayout>(R.id.notasf)
            notasf.setVisibility(View.GONE)
            val asf = findViewById<LinearLayout>(R.id.asf)
            asf.setVisibility(View.VISIBLE)


        }
        val asf = findViewById<LinearLayout>(R.id.asf)
        // This does the reverse of the notasf listener. The friend form is hidden but keeps its
        // text, and toFriend goes back to "no".
        asf.setOnClickListener {
            toFriend="no"
            Log.e("toFriend",toFriend)
            // to friend no
            val friendlayout = findViewById<LinearLayout>(R.id.friendlayout)
            friendlayout.setVisibility(View.GONE)
            val asf = findViewById<LinearLayout>(R.id.asf)
            asf.setVisibility(View.GONE)
            val notasf = findViewById<LinearLayout>(R.id.notasf)
            notasf.setVisibility(View.VISIBLE)

        }

        // Calendar.MONTH is zero-based, like the picker's monthOfYear, so the value is stored as
        // is. The view text is then refreshed from cal.
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = monthOfYear
                cal[Calendar.DAY_OF_MONTH] = dayOfMonth
                updateDateInView()
            }
        val dateandtime = findViewById<TextView>(R.id.datepickercheckout)
        dateandtime.setOnClickListener(View.OnClickListener {
            // The dialog opens on the date currently held in cal. That is today on the first open,
            // because cal starts from Calendar.getInstance(), and it is the last picked date after
            // that.
            DatePickerDialog(
                this@CeckOutActivity, dateSetListener, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            ).show()
        })
        

        val btn = findViewById<Button>(R.id.checkoutcontinuebtn)
        // toFriend is only ever "no" or "yes", so exactly one of the two checks below passes and
        // only one checkout path runs per tap.
        btn.setOnClickListener {

            if(toFriend=="no"){
                Log.e("toFriend",toFriend)
                checkOutTheOrder()
            }
            if(toFriend=="yes"){
                Log.e("toFriend",toFriend)
                checkOutTheOrderWithFriendData()
            }
            
        }


        val from9to1 = findViewById<TextView>(R.id.from9to1)
        // Each of the three slot listeners highlights its own view, resets the other two to the
        // plain background, and sets timeString to a fixed English phrase. The last slot tapped
        // wins.
        from9to1.setOnClickListener {
            val from9to1 = findViewById<TextView>(R.id.from9to1)
            from9to1.background = resources.getDrawable(R.drawable.rounded_button_bg_main_color)
            val from1to5 = findViewById<TextView>(R.id.from1to5)
            from1to5.background = resources.getDrawable(R.drawable.rounded_button_bg)
            val from5to9 = findViewById<TextView>(R.id.from5to9)
            from5to9.background = resources.getDrawable(R.drawable.rounded_button_bg)

            timeString = "from 9 am to 1 pm"
        }
        val from1to5 = findViewById<TextView>(R.id.from1to5)
        from1to5.setOnClickListener {
            val from9to1 = findViewById<TextView>(R.id.from9to1)
            from9to1.background = resources.getDrawable(R.drawable.rounded_button_bg)
            val from1to5 = findViewById<TextView>(R.id.from1to5)
            from1to5.background = resources.getDrawable(R.drawable.rounded_button_bg_main_color)
            val from5to9 = findViewById<TextView>(R.id.from5to9)
            from5to9.background = resources.getDrawable(R.drawable.rounded_button_bg)
            timeString = "from 1 pm to 5 pm"
        }
        val from5to9 = findViewById<TextView>(R.id.from5to9)
        from5to9.setOnClickListener {
            val from9to1 = findViewById<TextView>(R.id.from9to1)
            from9to1.background = resources.getDrawable(R.drawable.rounded_button_bg)
            val from1to5 = findViewById<TextView>(R.id.from1to5)
            from1to5.background = resources.getDrawable(R.drawable.rounded_button_bg)
            val from5to9 = findViewById<TextView>(R.id.from5to9)
            from5to9.background = resources.getDrawable(R.drawable.rounded_button_bg_main_color)
            timeString = "from 5 pm to 9 pm"
        }
    }

    // update date
    private fun updateDateInView() {
        // Formats cal with Locale.US so the digits stay ASCII whatever the device locale. For
        // example, month index 2 and day 5 print as 03/05 followed by the four-digit year.
        val myFormat = "MM/dd/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val dateandtime = findViewById<TextView>(R.id.datepickercheckout)
        dateandtime.text=resources.getString(R.string.order_date).toString()+ " "+sdf.format(cal.time)
        // dateString carries a leading space before the label. The payload builders add another
        // space in front of it, so the street text gets two spaces before the date.
        dateString=" "+resources.getString(R.string.order_date).toString()+ " "+sdf.format(cal.time)
    }

    /**
     * This single Calendar is shared by the date listener, the dialog and updateDateInView.
     * Property initialisation runs at construction, so it already exists when onCreate refers to
     * it.
     */
    var cal = Calendar.getInstance()

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Own-address checkout: reads every own-address field into the member strings, overwriting the
     * prefilled values. It then checks the fields in a fixed order and stops at the first failure,
     * which gets an error message and focus. Only when every check passes does it build the two
     * payloads and queue the requests.
     */
    fun checkOutTheOrder() {

            // The elvis fallback turns a null Editable into an empty string, so the
            // TextUtils.isEmpty checks below also catch that case.
            firstNameString = findViewById<EditText>(R.id.checkoutfirstnameet).text?.toString() ?: ""
            lastnameString=findViewById<EditText>(R.id.checkoutlastnameet).text?.toString()?: ""
            areaString=findViewById<EditText>(R.id.checkoutareaet).text?.toString()?: ""
            blockString=findViewById<EditText>(R.id.checkoutblocket).text?.toString()?: ""
            streetString=findViewById<EditText>(R.id.checkoutstreetet).text?.toString()?: ""
            houseBuildingDtring=findViewById<EditText>(R.id.checkouthouseet).text?.toString()?: ""
            avenueString=findViewById<EditText>(R.id.checkoutavenueet).text?.toString()?: ""
            phoneNumberString=findViewById<EditText>(R.id.checkoutphoneet).text?.toString()?: ""
            floorString=findViewById<EditText>(R.id.checkoutflooret).text?.toString()?: ""
            apartmentString=findViewById<EditText>(R.id.checkoutapartmentet).text?.toString()?: ""
            emailString=findViewById<EditText>(R.id.checkoutemailet).text?.toString()?: ""
            orderString=findViewById<EditText>(R.id.checkoutcommentset).text?.toString()?: ""

            if (TextUtils.isEmpty(firstNameString)) {
                findViewById<EditText>(R.id.checkoutfirstnameet).error = getString(R.string.first_amee_required)
                findViewById<EditText>(R.id.checkoutfirstnameet).requestFocus()
            } else if (TextUtils.isEmpty(lastnameString)) {
                findViewById<EditText>(R.id.checkoutlastnameet).error = getString(R.string.last_name_required)
                findViewById<EditText>(R.id.checkoutlastnameet).requestFocus()
            } else if (TextUtils.isEmpty(areaString)) {
                findViewById<EditText>(R.id.checkoutareaet).error = getString(R.string.area_required)
                findViewById<EditText>(R.id.checkoutareaet).requestFocus()
            } else if (TextUtils.isEmpty(blockString)) {
                findViewById<EditText>(R.id.checkoutblocket).error = getString(R.string.block_required)
                findViewById<EditText>(R.id.checkoutblocket).requestFocus()
            } else if (TextUtils.isEmpty(streetString)) {
                findViewById<EditText>(R.id.checkoutstreetet).error = getString(R.string.street_required)
                findViewById<EditText>(R.id.checkoutstreetet).requestFocus()
            } else if (TextUtils.isEmpty(houseBuildingDtring)) {
                findViewById<EditText>(R.id.checkouthouseet).error = getString(R.string.house_bulding_required)
                findViewById<EditText>(R.id.checkouthouseet).requestFocus()
            } else if (TextUtils.isEmpty(phoneNumberString)) {
                findViewById<EditText>(R.id.checkoutphoneet).error = getString(R.string.phone_number_required)
                findViewById<EditText>(R.id.checkoutphoneet).requestFocus()
            } else if (phoneNumberString.length < 10) {
                findViewById<EditText>(R.id.checkoutphoneet).error = getString(R.string.wrong_number)
                findViewById<EditText>(R.id.checkoutphoneet).requestFocus()
            } else if (TextUtils.isEmpty(apartmentString)) {
                findViewById<EditText>(R.id.checkoutapartmentet).error = getString(R.string.apartment_required)
                findViewById<EditText>(R.id.checkoutapartmentet).requestFocus()
            } else if (TextUtils.isEmpty(emailString)) {
                findViewById<EditText>(R.id.checkoutemailet).error = getString(R.string.emal_address_required)
                findViewById<EditText>(R.id.checkoutemailet).requestFocus()
            } else if (!isEmail(emailString)) {
                findViewById<EditText>(R.id.checkoutemailet).error = getString(R.string.wrong_email)
                findViewById<EditText>(R.id.checkoutemailet).requestFocus()
            } else {

                // Builds the human-readable street line. Avenue and floor are written as a fixed 0
                // here, not taken from the form. With street S, block 3, apartment 7 and house 12
                // the result is "street :S,Block # :3, Avenue : 0, Floor # : 0, Apartment :7,
                // Building Hose # :12".
                val data = "street :" + streetString + "," +
                        "Block # :" + blockString + ", " +
                        "Avenue : 0, " +
                        "Floor # : 0, " +
                        "Apartment :" + apartmentString + ", " +
                        "Building Hose # :" + houseBuildingDtring

                // Payload for the shipping-estimate call. Every user value goes through jsonText,
                // so a quote or backslash in the input cannot end the JSON string early. The area
                // fills both region and city, and the street array holds one string combining the
                // address line, dateString and timeString.
                val addressInformation = "{\n" +
                        "  \"address\": {\n" +
                        "    \"region\": \"" + jsonText(areaString) + "\",\n" +
                        "    \"region_id\": 0,\n" +
                        "    \"region_code\": \"KW\",\n" +
                        "    \"country_id\": \"KW\",\n" +
                        "    \"street\": [\n" +
                        "      \"" + jsonText(data + " " + dateString+ " " +timeString) + "\"\n" +
                        "    ],\n" +
                        "    \"postcode\": \"postcode\",\n" +
                        "    \"city\": \"" + jsonText(areaString) + "\",\n" +
                        "    \"firstname\": \"" + jsonText(firstNameString) + "\",\n" +
                        "    \"lastname\": \"" + jsonText(lastnameString) + "\",\n" +
                        "    \"customer_id\": 0,\n" +
                        "    \"email\": \"" + jsonText(emailString) + "\",\n" +
                        "    \"telephone\": \"" + jsonText(phoneNumberString) + "\",\n" +
                        "    \"same_as_billing\": 1\n" +
                        "  }\n" +
                        "}"


              // Payload for the shipping-information call, with identical shipping and billing
              // blocks. Here region carries the full combined street text, not the area, and the
              // carrier and method codes are fixed.
              val  shippingInformation="{\n" +
                      "  \"addressInformation\": {\n" +
                      "    \"shipping_address\": {\n" +
                      "      \"region\": \""+jsonText(data+" "+ dateString+ " " +timeString) + "\",\n" +
                      "      \"region_id\": 0,\n" +
                      "      \"region_code\": \"KW\",\n" +
                      "      \"country_id\": \"KW\",\n" +
                      "      \"street\": [\n" +
                      "        \""+jsonText(data+" "+ dateString+ " " +timeString) + "\"\n" +
                      "      ],\n" +
                      "      \"postcode\": \"postcode\",\n" +
                      "      \"city\": \""+jsonText(areaString)+"\",\n" +
                      "      \"firstname\": \""+jsonText(firstNameString)+"\",\n" +
                      "      \"lastname\": \""+jsonText(lastnameString)+"\",\n" +
                      "      \"email\": \""+jsonText(emailString)+"\",\n" +
                      "      \"telephone\": \""+jsonText(phoneNumberString)+"\"\n" +
                      "    },\n" +
                      "    \"billing_address\": {\n" +
                      "      \"region\": \""+jsonText(data+" "+ dateString+ " " +timeString) + "\",\n" +
                      "      \"region_id\": 0,\n" +
                      "      \"region_code\": \"KW\",\n" +
                      "      \"country_id\": \"KW\",\n" +
                      "      \"street\": [\n" +
                      "        \""+jsonText(data+" "+ dateString+ " " +timeString) + "\"\n" +
                      "      ],\n" +
                      "      \"postcode\": \"postcode\",\n" +
                      "      \"city\": \""+jsonText(areaString)+"\",\n" +
                      "      \"firstname\": \""+jsonText(firstNameString)+"\",\n" +
                      "      \"lastname\": \""+jsonText(lastnameString)+"\",\n" +
                      "      \"email\": \""+jsonText(emailString)+"\",\n" +
                      "      \"telephone\": \""+jsonText(phoneNumberString)+"\"\n" +
                      "    },\n"+
                      "    \"shipping_carrier_code\": \"flatrate\",\n" +
                      "    \"shipping_method_code\": \"flatrate\"\n"+
                      "  }\n"+
                      "}"

                Log.e("data user",addressInformation)
                Log.e("data user1",shippingInformation)


                // Both requests are queued at once and Volley runs them asynchronously, so nothing
                // here waits for the estimate before the shipping call. Only the shipping
                // response, through its success listener, saves the data and moves on to payment.
                getEstimateEshipping(addressInformation)
                getShippingInformation(shippingInformation)
            }
    }

    /**
     * Friend checkout: runs the same own-address checks in the same order as checkOutTheOrder and
     * then checks the six friend fields. The first empty field stops the method with an error and
     * focus. The payloads carry the friend's details, but the email always comes from the user's
     * own form.
     */
    fun checkOutTheOrderWithFriendData() {


        firstNameString = findViewById<EditText>(R.id.checkoutfirstnameet).text?.toString() ?: ""
        lastnameString=findViewById<EditText>(R.id.checkoutlastnameet).text?.toString()?: ""
        areaString=findViewById<EditText>(R.id.checkoutareaet).text?.toString()?: ""
        blockString=findViewById<EditText>(R.id.checkoutblocket).text?.toString()?: ""
        streetString=findViewById<EditText>(R.id.checkoutstreetet).text?.toString()?: ""
        houseBuildingDtring=findViewById<EditText>(R.id.checkouthouseet).text?.toString()?: ""
        avenueString=findViewById<EditText>(R.id.checkoutavenueet).text?.toString()?: ""
        phoneNumberString=findViewById<EditText>(R.id.checkoutphoneet).text?.toString()?: ""
        floorString=findViewById<EditText>(R.id.checkoutflooret).text?.toString()?: ""
        apartmentString=findViewById<EditText>(R.id.checkoutapartmentet).text?.toString()?: ""
        emailString=findViewById<EditText>(R.id.checkoutemailet).text?.toString()?: ""
        orderString=findViewById<EditText>(R.id.checkoutcommentset).text?.toString()?: ""

        // Friend fields are read even though the form may have been prefilled. These values
        // replace whatever getSavedInformationData loaded, and saveAddressInformation later stores
        // them.
        friendNameString=findViewById<EditText>(R.id.friendnameet).text?.toString()?: ""
        friendAreaString=findViewById<EditText>(R.id.friendareaet).text?.toString()?: ""
        friendBlockString=findViewById<EditText>(R.id.friendblock).text?.toString()?: ""
        friendHuseBuildingString=findViewById<EditText>(R.id.friendhoousebuilding).text?.toString()?: ""
        frienPhoneNumberString=findViewById<EditText>(R.id.friendphoneet).text?.toString()?: ""
        friendStreetString=findViewById<EditText>(R.id.friendstreetet).text?.toString()?: ""

        if (TextUtils.isEmpty(firstNameString)) {
            findViewById<EditText>(R.id.checkoutfirstnameet).error = getString(R.string.first_amee_required)
            findViewById<EditText>(R.id.checkoutfirstnameet).requestFocus()
        } else if (TextUtils.isEmpty(lastnameString)) {
            findViewById<EditText>(R.id.checkoutlastnameet).error = getString(R.string.last_name_required)
            findViewById<EditText>(R.id.checkoutlastnameet).requestFocus()
        } else if (TextUtils.isEmpty(areaString)) {
            findViewById<EditText>(R.id.checkoutareaet).error = getString(R.string.area_required)
            findViewById<EditText>(R.id.checkoutareaet).requestFocus()
        } else if (TextUtils.isEmpty(blockString)) {
            findViewById<EditText>(R.id.checkoutblocket).error = getString(R.string.block_required)
            findViewById<EditText>(R.id.checkoutblocket).requestFocus()
        } else if (TextUtils.isEmpty(streetString)) {
            findViewById<EditText>(R.id.checkoutstreetet).error = getString(R.string.street_required)
            findViewById<EditText>(R.id.checkoutstreetet).requestFocus()
        } else if (TextUtils.isEmpty(houseBuildingDtring)) {
            findViewById<EditText>(R.id.checkouthouseet).error = getString(R.string.house_bulding_required)
            findViewById<EditText>(R.id.checkouthouseet).requestFocus()
        } else if (TextUtils.isEmpty(phoneNumberString)) {
            findViewById<EditText>(R.id.checkoutphoneet).error = getString(R.string.phone_number_required)
            findViewById<EditText>(R.id.checkoutphoneet).requestFocus()
        } else if (phoneNumberString.length < 10) {
            findViewById<EditText>(R.id.checkoutphoneet).error = getString(R.string.wrong_number)
            findViewById<EditText>(R.id.checkoutphoneet).requestFocus()
        } else if (TextUtils.isEmpty(apartmentString)) {
            findViewById<EditText>(R.id.checkoutapartmentet).error = getString(R.string.apartment_required)
            findViewById<EditText>(R.id.checkoutapartmentet).requestFocus()
        } else if (TextUtils.isEmpty(emailString)) {
            findViewById<EditText>(R.id.checkoutemailet).error = getString(R.string.emal_address_required)
            findViewById<EditText>(R.id.checkoutemailet).requestFocus()
        } else if (!isEmail(emailString)) {
            findViewById<EditText>(R.id.checkoutemailet).error = getString(R.string.wrong_email)
            findViewById<EditText>(R.id.checkoutemailet).requestFocus()
        } else if( TextUtils.isEmpty(friendNameString)){
            findViewById<EditText>(R.id.friendnameet).error = getString(R.string.name_required)
            findViewById<EditText>(R.id.friendnameet).requestFocus()
        } else if( TextUtils.isEmpty(friendAreaString)){
            findViewById<EditText>(R.id.friendareaet).error = getString(R.string.area_required)
            findViewById<EditText>(R.id.friendareaet).requestFocus()
        } else if( TextUtils.isEmpty(friendBlockString)){
            findViewById<EditText>(R.id.friendblock).error = getString(R.string.block_required)
            findViewById<EditText>(R.id.friendblock).requestFocus()
        } else if( TextUtils.isEmpty(friendHuseBuildingString)){
            findViewById<EditText>(R.id.friendhoousebuilding).error = getString(R.string.house_bulding_required)
            findViewById<EditText>(R.id.friendhoousebuilding).requestFocus()
        } else if( TextUtils.isEmpty(frienPhoneNumberString)){
            findViewById<EditText>(R.id.friendphoneet).error = getString(R.string.phone_number_required)
            findViewById<EditText>(R.id.friendphoneet).requestFocus()
        } else if( TextUtils.isEmpty(friendStreetString)){
            findViewById<EditText>(R.id.friendstreetet).error = getString(R.string.street_required)
            findViewById<EditText>(R.id.friendstreetet).requestFocus()
        }

        else

        {

            val data="street : "+streetString+
                    " , Block # :" +blockString+ ", Avenue :" +avenueString+ ", Floor # :" +floorString+ ","+
                    " Apartment : "  +apartmentString+" , Building Hose # :"+houseBuildingDtring

           // The friend's street line holds only street, block and building, with no avenue, floor
           // or apartment. For example, street S, block 3 and building 12 give "street : S, Block
           // # :3, Building Hose # :12".
           val dataTofriend="street : "+friendStreetString+
                    ", Block # :" + friendBlockString+", Building Hose # :" + friendHuseBuildingString

            // Estimate payload for friend delivery. Region and city come from the user's own area,
            // while the first name, phone and street line are the friend's. The last name is sent
            // empty and the email is the user's.
            val addressInformation_firend="{\n" +
                    "  \"address\": {\n" +
                    "    \"region\": \""+ jsonText(areaString) + "\",\n" +
                    "    \"region_id\": 0,\n" +
                    "    \"region_code\": \"KW\",\n" +
                    "    \"country_id\": \"KW\",\n" +
                    "    \"street\": [\n" +
                    "      \"" + jsonText(dataTofriend +" "+ dateString +" "+timeString)+"\"\n" +
                    "    ],\n" +
                    "    \"postcode\": \"postcode\",\n" +
                    "    \"city\": \""+ jsonText(areaString) + "\",\n" +
                    "    \"firstname\": \""+jsonText(friendNameString)+ "\",\n" +
                    "    \"lastname\": \"\",\n" +
                    "    \"customer_id\": 0,\n" +
                    "    \"email\": \""+jsonText(emailString)+"\",\n" +
                    "    \"telephone\": \""+jsonText(frienPhoneNumberString)+"\",\n" +
                    "    \"same_as_billing\": 1\n" +
                    "  }\n" +
                    "}"



            // Unlike the estimate payload, both address blocks here use the friend's area for
            // region and city, so the two requests can name different areas.
            val  shippingInformation="{\n" +
                    "  \"addressInformation\": {\n" +
                    "    \"shipping_address\": {\n" +
                    "      \"region\": \""+jsonText(friendAreaString)+"\",\n" +
                    "      \"region_id\": 0,\n" +
                    "      \"region_code\": \"KW\",\n" +
                    "      \"country_id\": \"KW\",\n" +
                    "      \"street\": [\n" +
                    "        \""+jsonText(dataTofriend+"  "+ dateString+ " " +timeString) + "\"\n" +
                    "      ],\n" +
                    "      \"postcode\": \"postcode\",\n" +
                    "      \"city\": \""+jsonText(friendAreaString)+"\",\n" +
                    "      \"firstname\": \""+jsonText(friendNameString)+"\",\n" +
                    "      \"lastname\": \"\",\n" +
                    "      \"email\": \""+jsonText(emailString)+"\",\n" +
                    "      \"telephone\": \""+jsonText(frienPhoneNumberString)+"\"\n" +
                    "    },\n" +
                    "    \"billing_address\": {\n" +
                    "      \"region\": \""+jsonText(friendAreaString)+"\",\n" +
                    "      \"region_id\": 0,\n" +
                    "      \"region_code\": \"KW\",\n" +
                    "      \"country_id\": \"KW\",\n" +
                    "      \"street\": [\n" +
                    "        \""+jsonText(dataTofriend+" "+ dateString+ " " +timeString) + "\"\n" +
                    "],      \"postcode\": \"postcode\",\n" +
                    "      \"city\": \""+jsonText(friendAreaString)+"\",\n" +
                    "      \"firstname\": \""+jsonText(friendNameString)+"\",\n" +
                    "      \"lastname\": \"\",\n" +
                    "      \"email\": \""+jsonText(emailString)+"\",\n" +
                    "      \"telephone\": \""+jsonText(frienPhoneNumberString)+"\"\n" +
                    "    },\n"+
                    "    \"shipping_carrier_code\": \"flatrate\",\n" +
                    "    \"shipping_method_code\": \"flatrate\"\n"+
                    "  }\n"+
                    "}"

            Log.e("data",addressInformation_firend)
            Log.e("data1",shippingInformation)

            // Reloads guest_quotes from preferences right before the URLs are built. If the key is
            // missing or empty, the value already held is kept.
            getSavedData()

            // As in the own-address path, both requests are queued together, and only the shipping
            // response drives saving and navigation.
            getEstimateEshipping(addressInformation_firend)
                getShippingInformationForFriend(shippingInformation)


        }
    }

    /**
     * Returns false for null-free empty text before trying the pattern. Otherwise it uses the
     * platform's built-in email pattern, which must match the whole string.
     */
    fun isEmail(text: String): Boolean {
        return (!TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text)
            .matches())
    }

    /**
     * JSONObject.quote escapes the value and wraps it in double quotes. Those outer quotes are cut
     * off because the templates add their own. For example, input a"b gives quoted "a\"b" and
     * returns a\"b.
     */
    private fun jsonText(value: String): String {
        val quoted = JSONObject.quote(value)
        return quoted.substring(1, quoted.length - 1)
    }

    /**
     * Called once from onCreate. It fills the member strings as well as the EditTexts, so
     * saveAddressInformation can later write back a sentinel value for any field the checkout path
     * did not overwrite. Friend fields are filled even while the friend form is hidden.
     */
    fun getSavedInformationData() {
        val sharedPref = getSharedPreferences(
            sharedPrefFile,
            Context.MODE_PRIVATE
        )
        // "defaultname" is the sentinel for a missing key. These key names, including "lasname",
        // must match the ones written in saveAddressInformation, or the prefill silently stops
        // working.
        firstNameString = sharedPref.getString("firstname", "defaultname").toString()
        lastnameString = sharedPref.getString("lasname", "defaultname").toString()
        emailString = sharedPref.getString("email", "defaultname").toString()
        areaString = sharedPref.getString("area", "defaultname").toString()
        phoneNumberString = sharedPref.getString("phone", "defaultname").toString()
        streetString = sharedPref.getString("street", "defaultname").toString()
        blockString = sharedPref.getString("block", "defaultname").toString()
        avenueString = sharedPref.getString("avenue", "defaultname").toString()
        floorString = sharedPref.getString("floor", "defaultname").toString()
        apartmentString = sharedPref.getString("apartment", "defaultname").toString()
        houseBuildingDtring = sharedPref.getString("building", "defaultname").toString()

        //set to text views

        if (firstNameString.equals("defaultname") || firstNameString.equals("")) {

        } else {
            // Only real values reach the form. A sentinel or an empty string leaves the EditText
            // showing its layout default.
            findViewById<EditText>(R.id.checkoutfirstnameet).setText(firstNameString)
            Log.e("guest_quotes", firstNameString)


        }
        if (lastnameString.equals("defaultname") || lastnameString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutlastnameet).setText(lastnameString)

            Log.e("guest_quotes", lastnameString)
        }
        if (emailString.equals("defaultname") || emailString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutemailet).setText(emailString)

            Log.e("guest_quotes", emailString)
        }
        if (phoneNumberString.equals("defaultname") || phoneNumberString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutphoneet).setText(phoneNumberString)

            Log.e("guest_quotes", phoneNumberString)
        }
        if (areaString.equals("defaultname") || areaString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutareaet).setText(areaString)

            Log.e("guest_quotes", areaString)
        }
        if (streetString.equals("defaultname") || streetString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutstreetet).setText(streetString)

            Log.e("guest_quotes", streetString)
        }
        if (blockString.equals("defaultname") || blockString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutblocket).setText(blockString)

            Log.e("guest_quotes", blockString)
        }
        if (avenueString.equals("defaultname") || avenueString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutavenueet).setText(avenueString)

            Log.e("guest_quotes", avenueString)
        }
        if (floorString.equals("defaultname") || floorString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutflooret).setText(floorString)

            Log.e("guest_quotes", floorString)
        }
        if (apartmentString.equals("defaultname") || apartmentString.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkoutapartmentet).setText(apartmentString)

            Log.e("guest_quotes", apartmentString)
        }
        if (houseBuildingDtring.equals("defaultname") || houseBuildingDtring.equals("")) {

        } else {
            findViewById<EditText>(R.id.checkouthouseet).setText(houseBuildingDtring)

            Log.e("guest_quotes", houseBuildingDtring)
        }


        //friend data
        friendNameString = sharedPref.getString("friendNameString", "defaultname").toString()
        // Friend fields follow the same sentinel rule, and their keys must match the friend keys
        // written in saveAddressInformation.
        friendAreaString = sharedPref.getString("friendAreaString", "defaultname").toString()
        friendBlockString = sharedPref.getString("friendBlockString", "defaultname").toString()
        friendHuseBuildingString = sharedPref.getString("friendHuseBuildingString", "defaultname").toString()
        frienPhoneNumberString = sharedPref.getString("frienPhoneNumberString", "defaultname").toString()
        friendStreetString = sharedPref.getString("friendStreetString", "defaultname").toString()

        //set to text views

        if (friendNameString.equals("defaultname") || friendNameString.equals("")) {

        } else {
            findViewById<EditText>(R.id.friendnameet).setText(friendNameString)
            Log.e("guest_quotes", friendNameString)


        }
        if (friendAreaString.equals("defaultname") || friendAreaString.equals("")) {

        } else {
            findViewById<EditText>(R.id.friendareaet).setText(friendAreaString)

            Log.e("guest_quotes", friendAreaString)
        }
        if (friendBlockString.equals("defaultname") || friendBlockString.equals("")) {

        } else {
            findViewById<EditText>(R.id.friendblock).setText(friendBlockString)

            Log.e("guest_quotes", friendBlockString)
        }
        if (friendHuseBuildingString.equals("defaultname") || friendHuseBuildingString.equals("")) {

        } else {
            findViewById<EditText>(R.id.friendhoousebuilding).setText(friendHuseBuildingString)

            Log.e("guest_quotes", friendHuseBuildingString)
        }
        if (frienPhoneNumberString.equals("defaultname") || frienPhoneNumberString.equals("")) {

        } else {
            findViewById<EditText>(R.id.friendphoneet).setText(frienPhoneNumberString)

            Log.e("guest_quotes", frienPhoneNumberString)
        }
        if (friendStreetString.equals("defaultname") || friendStreetString.equals("")) {

        } else {
            findViewById<EditText>(R.id.friendstreetet).setText(friendStreetString)

            Log.e("guest_quotes", friendStreetString)
        }



    }

    fun getSavedData() {
        val sharedPref = getSharedPreferences(
            sharedPrefFile,
            Context.MODE_PRIVATE
        )
        // getString can return null only when null was stored, because the default is
        // "defaultname". The null check below covers that case.
        var data = sharedPref.getString("guest_quotes", "defaultname")
        // The empty then-branch leaves guest_quotes unchanged, which is "" on first load.
        // Otherwise every double-quote character is removed, so a stored value "abc" with quotes
        // becomes abc before it goes into the URL.
        if(data == "defaultname" || data == "" || data ==null)

        else{guest_quotes=data.replace("\"","");Log.e("guest_quotes",guest_quotes);}
    }

    /**
     * Posts the estimate payload to GUEST_QUOTES + guest_quotes + "/estimate-shipping-methods". If
     * guest_quotes is empty, the id segment of the path is empty too. The response is only logged,
     * and nothing on screen depends on it.
     */
    private fun getEstimateEshipping(data: String?) {
        val url= EndPointClass().GUEST_QUOTES +guest_quotes+"/estimate-shipping-methods"

        // Request a string response from the provided URL.
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    // The body must be a JSON array. Any other shape throws JSONException, which
                    // is only logged, so the user sees nothing on either success or failure.
                    val array = JSONArray(response.toString())
                    Log.e("estimate res",array.toString())




                } catch (e: JSONException) {
                    Log.e(" estimate server error ",e.message)
                }
            },
            Response.ErrorListener { e -> Log.e(" estimate server error ",e.toString()) }
        ) {
            // Volley sends these bytes as the POST body. A null data argument, or the encoding
            // exception, yields a null body.
            override fun getBody(): ByteArray? {
                return try {
                    data?.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    null
                }
            }

            // This content type tells the server the body is JSON, matching the hand-built
            // payload.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }// Add the request to the RequestQueue.
        // The request is added to the app-wide queue from VolleySingleton. The listeners run
        // later, after this method has returned.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest)
    }

    /**
     * Posts the own-address shipping payload to the guest quote's shipping-information path.
     * Success requires a "totals" object holding grand_total, shipping_amount and subtotal. Once
     * all three are read, the form values are saved and PaymentActivity starts.
     */
    fun getShippingInformation( data:String) {

        val url= EndPointClass().GUEST_QUOTES +guest_quotes+"/shipping-information"

        // Request a string response from the provided URL.
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                   // getJSONObject and getString throw JSONException if "totals" or any of the
                   // three amounts is missing. The catch then logs it and tells the user, so the
                   // address is not saved and the payment screen is not opened.
                   val   responseObject = JSONObject(response.toString())
                    val totals = responseObject.getJSONObject("totals")
                    Log.e("array : ", totals.toString())

                    val   grand_total = totals.getString("grand_total")
                    val  shipping_amount = totals.getString("shipping_amount")
                    val  subtotal = totals.getString("subtotal")
                    Log.e("grand_total", grand_total)
                    Log.e("shipping_amount", shipping_amount)
                    Log.e("subtotal", subtotal)

                    // Saving happens only after the three totals have been read, so a response
                    // that fails parsing stores nothing. What gets stored is the member strings as
                    // set by the checkout method that built this request.
                    saveAddressInformation()

                    // org.json getString returns numeric fields as their text form, so
                    // PaymentActivity always receives the three totals as String extras. A value
                    // such as 12.5 arrives as "12.5".
                    val intent = Intent(applicationContext, PaymentActivity::class.java)
                    intent.putExtra("grand_total", totals.getString("grand_total"))
                    intent.putExtra("shipping_amount", totals.getString("shipping_amount"))
                    intent.putExtra("subtotal", totals.getString("subtotal"))

                    startActivity(intent)




                } catch (e: JSONException) {
                    Log.e("shipping server error ",e.message)
                    Toast.makeText(this@CeckOutActivity, getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener { e ->
                Log.e("shipping server error ",e.message.toString())
                // Network or HTTP errors end here with the same toast as a parse failure, and the
                // user stays on the form to try again.
                Toast.makeText(this@CeckOutActivity, getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
            }
        ) {
            override fun getBody(): ByteArray? {
                return try {
                    data.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    null
                }
            }
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }// Add the request to the RequestQueue.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest)
    }

    /**
     * The same request and response handling as getShippingInformation. Only the payload differs,
     * because friend checkout builds it from the friend's fields.
     */
    fun getShippingInformationForFriend( data:String) {

        val url= EndPointClass().GUEST_QUOTES +guest_quotes+"/shipping-information"

        // Request a string response from the provided URL.
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    val   responseObject = JSONObject(response.toString())
                    val totals = responseObject.getJSONObject("totals")
                    Log.e("array : ", totals.toString())

                    val   grand_total = totals.getString("grand_total")
                    val  shipping_amount = totals.getString("shipping_amount")
                    val  subtotal = totals.getString("subtotal")
                    Log.e("grand_total", grand_total)
                    Log.e("shipping_amount", shipping_amount)
                    Log.e("subtotal", subtotal)

                    saveAddressInformation()

                    val intent = Intent(applicationContext, PaymentActivity::class.java)
                    intent.putExtra("grand_total", totals.getString("grand_total"))
                    intent.putExtra("shipping_amount", totals.getString("shipping_amount"))
                    intent.putExtra("subtotal", totals.getString("subtotal"))

                    startActivity(intent)




                } catch (e: JSONException) {
                    Log.e("shipping server error ",e.message)
                    Toast.makeText(this@CeckOutActivity, getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener { e ->
                Log.e("shipping server error ",e.message.toString())
                Toast.makeText(this@CeckOutActivity, getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
            }
        ) {
            override fun getBody(): ByteArray? {
                return try {
                    data.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    null
                }
            }
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }// Add the request to the RequestQueue.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest)
    }


    /**
     * Writes every own-address and friend member string under the keys that
     * getSavedInformationData reads. On the own-address path the friend fields still hold whatever
     * was loaded at startup, possibly the "defaultname" sentinel, and that value is written back
     * and treated as missing on the next load.
     */
    fun saveAddressInformation() {

        val sharedPref = getSharedPreferences(
            sharedPrefFile,
            Context.MODE_PRIVATE
        )

        val editor = sharedPref.edit()

        editor.putString("firstname", firstNameString)
        editor.putString("lasname", lastnameString)
        editor.putString("email", emailString)
        editor.putString("phone", phoneNumberString)
        editor.putString("area", areaString)
        editor.putString("street", streetString)
        editor.putString("block", blockString)
        editor.putString("avenue", avenueString)
        editor.putString("floor", floorString)
        editor.putString("apartment", apartmentString)
        editor.putString("building", houseBuildingDtring)
        //save friend
        editor.putString("friendNameString", friendNameString)
        // These keys are the field names themselves, so renaming a field without keeping its key
        // would orphan the stored value.
        editor.putString("friendAreaString", friendAreaString)
        editor.putString("friendBlockString", friendBlockString)
        editor.putString("friendHuseBuildingString", friendHuseBuildingString)
        editor.putString("frienPhoneNumberString", frienPhoneNumberString)
        editor.putString("friendStreetString", friendStreetString)
        editor.apply()
        editor.commit()

    }

    private fun saveFriendAddress() {

        val sharedPref = getSharedPreferences(
            sharedPrefFile,
            Context.MODE_PRIVATE
        )

        val editor = sharedPref.edit()


        editor.apply()
        editor.commit()

    }

    fun getFriendSavedInformationData() {
        val sharedPref = getSharedPreferences(
            sharedPrefFile,
            Context.MODE_PRIVATE
        )

    }

}
