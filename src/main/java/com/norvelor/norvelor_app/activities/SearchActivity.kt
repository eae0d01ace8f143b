/*
 * Runs a filtered product search from five intent extras (category, age, gender, lowest and
 * highest price) and shows the matches in a two-column grid. onCreate sets a fixed toolbar title,
 * hides the apply text and reads the extras. It then builds a loading dialog, binds the
 * RecyclerView to a HomeAdapter over dataList, and sends one GET request. Each filter value sits
 * in its own filter group of the query. The parsed items are appended to dataList before the
 * adapter is notified. On success the dialog is closed only by the five-second timer.
 */
package com.norvelor.norvelor_app.activities

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.norvelor.homedatatest.Models.DataItem
import com.norvelor.homedatatest.Models.ItemsItem
import com.norvelor.norvelor_app.Adapter.HomeAdapter
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.model.ImageModel
import com.norvelor.norvelor_app.statics.EndPointClass
import kotlinx.android.synthetic.main.activity_search.*
import java.util.Timer
import java.util.TimerTask

class SearchActivity : AppCompatActivity() {

    lateinit var titletoolbar: TextView

    private val sharedPrefFile = "norvelor_sharedpref"
    private val dataList = mutableListOf<ItemsItem>()

    private var imageModelArrayList: ArrayList<ImageModel?>? = null
    private var loading = false
    internal lateinit var dialog: Dialog

    private lateinit var adapter: HomeAdapter

    var catIdSF = ""
    var ageIdSF = ""
    var genderIdSF = ""
    var priceFromSF = ""
    var priceToSF = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        titletoolbar = findViewById(R.id.toolbar_title)
        titletoolbar.setText("Sort & Filter")

        val ivLogo: ImageView = findViewById(R.id.logobackpress)
        ivLogo.setOnClickListener {
            this.onBackPressed()
            finish()
        }

        val btnfx = findViewById<TextView>(R.id.filterapplytxt)
        // The apply text in the shared toolbar layout is hidden here, so the filter values can't
        // be changed from this screen.
        btnfx.visibility = View.GONE

        // The toolbar is looked up as nullable, and setSupportActionBar accepts null, so a layout
        // without it does not fail at this point.
        val toolbar: Toolbar? = findViewById(R.id.include)
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener {
            // Navigation clicks are ignored
        }

        // Launching without extras throws here. Any single missing key instead becomes the text
        // "null" through toString.
        val bundle: Bundle = intent.extras!!

        catIdSF = bundle.get("catIdSF").toString()
        ageIdSF = bundle.get("ageIdSF").toString()
        genderIdSF = bundle.get("genderIdSF").toString()
        priceFromSF = bundle.get("priceFromSF").toString()
        priceToSF = bundle.get("priceToSF").toString()

        dialog = Dialog(this);
        dialog.setContentView(R.layout.custom_loading_layout);
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        // Nested scrolling is turned off, so the grid does not take part in nested scrolling with
        // any parent.
        ViewCompat.setNestedScrollingEnabled(list_recycler_view, false)
        adapter = HomeAdapter(dataList, applicationContext)
        val mLayoutManager = GridLayoutManager(this, 2)
        list_recycler_view.layoutManager = mLayoutManager
        list_recycler_view.adapter = adapter
        mLayoutManager.isAutoMeasureEnabled = true
        list_recycler_view.layoutManager = mLayoutManager
        list_recycler_view.isNestedScrollingEnabled = false

        AndroidNetworking.initialize(this)

        var urll = EndPointClass().GET_PRODUCTByCategory
        // Groups 0 to 2 all test category_id, so the age and gender ids are matched as category
        // ids too. Example: values 5, 8, 3, 10 and 50 give category_id eq 5, eq 8 and eq 3, then
        // price from 10 and price to 50. No values are URL-encoded, and no sort order is set.
        val searchCriteriaCat =
            "searchCriteria[filter_groups][0][filters][0][field]=category_id&searchCriteria[filter_groups][0][filters][0][value]=$catIdSF&searchCriteria[filter_groups][0][filters][0][condition_type]=eq" +
                    "&searchCriteria[filter_groups][1][filters][0][field]=category_id&searchCriteria[filter_groups][1][filters][0][value]=$ageIdSF&searchCriteria[filter_groups][1][filters][0][condition_type]=eq" +
                    "&searchCriteria[filter_groups][2][filters][0][field]=category_id&searchCriteria[filter_groups][2][filters][0][value]=$genderIdSF&searchCriteria[filter_groups][2][filters][0][condition_type]=eq" +
                    "&searchCriteria[filter_groups][3][filters][0][field]=price&searchCriteria[filter_groups][3][filters][0][value]=$priceFromSF&searchCriteria[filter_groups][3][filters][0][condition_type]=from" +
                    "&searchCriteria[filter_groups][4][filters][0][field]=price&searchCriteria[filter_groups][4][filters][0][value]=$priceToSF&searchCriteria[filter_groups][4][filters][0][condition_type]=to"

        urll += searchCriteriaCat

        dialog.show()
        AndroidNetworking.get(urll)
            .build()
            .getAsObject(DataItem::class.java, object : ParsedRequestListener<DataItem> {
                // The dialog is not dismissed here, so after a successful load it stays up until
                // the timer fires.
                override fun onResponse(response: DataItem) {
                    dataList.addAll(response.items!!)
                    adapter.notifyDataSetChanged()
                    // Both the total count and the full query text are written to the error log,
                    // which helps when matching a result to its filters.
                    Log.e("Loded", "${response.totalCount} / $searchCriteriaCat")
                }

                // On failure the dialog closes at once, but no message is shown, and the grid
                // stays empty.
                override fun onError(anError: ANError) {
                    dialog.dismiss()
                }
            })

        // The loading dialog is closed after five seconds whatever the response
        val timer = Timer("Loading...", false)
        // The task runs on the timer's own thread, and it cancels the timer after the single
        // dismiss so the non-daemon thread can end.
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, 5000)



    }

}
