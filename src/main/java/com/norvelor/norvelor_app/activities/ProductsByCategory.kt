/*
 * Shows a two-column grid of the products in one category, taken from the launching intent's
 * "catid" and "catname" extras. onCreate reads the extras, titles the toolbar, builds a loading
 * dialog and binds the RecyclerView to a HomeAdapter that shares dataList. It then sends one GET
 * request that filters on category_id and sorts on updated_at. The parsed items are appended to
 * dataList, and the adapter is told to redraw.
 */
package com.norvelor.norvelor_app.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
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
import kotlinx.android.synthetic.main.activity_products_by_category.*
import java.util.Timer
import java.util.TimerTask

class ProductsByCategory : AppCompatActivity() {
    lateinit var titletoolbar: TextView

    private val sharedPrefFile = "norvelor_sharedpref"
    private val dataList = mutableListOf<ItemsItem>()

    private var imageModelArrayList: ArrayList<ImageModel?>? = null
    private var loading = false
    internal lateinit var dialog: Dialog

    private lateinit var adapter: HomeAdapter

    var catid=""
    private var catname=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starting this screen with no extras at all throws here, so callers must always pass the
        // category values.
        val bundle: Bundle = intent.extras!!

        setContentView(R.layout.activity_products_by_category)

        // A missing key gives the text "null", since toString is called on a nullable value, and
        // that text is then used as the title and the filter value.
        catid = bundle.get("catid").toString()
        catname = bundle.get("catname").toString()

        titletoolbar = findViewById(R.id.toolbar_title)

        titletoolbar.setText(catname)

        val toolbar: Toolbar = findViewById(R.id.include)
        setSupportActionBar(toolbar)

        dialog = Dialog(this);
        dialog.setContentView(R.layout.custom_loading_layout);
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent);
        // With cancelling off, back presses and outside touches leave the dialog up, so only the
        // dismiss calls below close it.
        dialog.setCancelable(false);

        val ivLogo: ImageView = findViewById(R.id.logtoolbarbn)
        // The logo acts as a back button and also finishes the activity.
        ivLogo.setOnClickListener {
            this.onBackPressed()
            finish()
        }

        val ivbackCart: ImageView = findViewById(R.id.carttoolbar)
        ivbackCart.setOnClickListener {
            startActivity(Intent(this, CartActivity::class.java))
        }

        ViewCompat.setNestedScrollingEnabled(list_recycler_viewpc, false)
        // The adapter keeps a reference to dataList, so later additions to that list appear only
        // after a notify call.
        adapter = HomeAdapter(dataList, applicationContext)
        val mLayoutManager = GridLayoutManager(this, 2)
        list_recycler_viewpc.layoutManager = mLayoutManager
        list_recycler_viewpc.adapter = adapter
        mLayoutManager.isAutoMeasureEnabled = true
        list_recycler_viewpc.layoutManager = mLayoutManager
        list_recycler_viewpc.isNestedScrollingEnabled = false

        AndroidNetworking.initialize(this)

        var urll = EndPointClass().GET_PRODUCTByCategory
        // The category id goes into the query unencoded; for catid 12 the filter reads
        // field=category_id, value=12, condition_type=eq. The query is joined straight onto the
        // endpoint string, with no separator added.
        val searchCriteriaCat="searchCriteria[sortOrders][0][field]=updated_at&searchCriteria[filter_groups][0][filters][0][field]=category_id&searchCriteria[filter_groups][0][filters][0][value]="+catid+"&searchCriteria[filter_groups][0][filters][0][condition_type]=eq"
        urll+=searchCriteriaCat

        dialog.show()
        AndroidNetworking.get(urll)
            .build()
            .getAsObject(DataItem::class.java, object : ParsedRequestListener<DataItem> {
                override fun onResponse(response: DataItem) {
                    // A null items field throws here, before the dialog is dismissed.
                    dataList.addAll(response.items!!)
                    // The notify call must follow addAll, or the grid keeps showing the old, empty
                    // list.
                    adapter.notifyDataSetChanged()
                    dialog.dismiss()
                    Log.e("Loded", response.totalCount.toString())
                }

                // On failure the list stays empty and a short toast reports the failed request.
                override fun onError(anError: ANError) {
                    dialog.dismiss()
                    Toast.makeText(applicationContext, getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
                }
            })

        // The loading dialog is closed after five seconds at the latest
        val timer = Timer("Loading...", false)
        // The timer thread is not a daemon, so the task cancels the timer after it runs to end
        // that thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, 5000)

    }
}
