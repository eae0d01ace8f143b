/*
 * Shows products in a two-column grid, loaded once when the view is created and then reloaded by
 * name search as the user types in the search field. Both loads fill the same dataList and hand it
 * to a fresh SearchAdapter on list_recycler_view, so whichever reply is handled last decides what
 * the grid shows. The loading dialog is built in onViewCreated before the first load, because
 * getProducts shows it right away and also schedules its dismissal after five seconds. The filter
 * button only opens FilterActivity and reads nothing back here.
 */
package com.norvelor.norvelor_app.fragments

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.norvelor.homedatatest.Models.DataItem
import com.norvelor.homedatatest.Models.ItemsItem
import com.norvelor.norvelor_app.Adapter.SearchAdapter
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.activities.FilterActivity
import com.norvelor.norvelor_app.model.ImageModel
import com.norvelor.norvelor_app.statics.EndPointClass
import kotlinx.android.synthetic.main.fragment_search.view.*
import java.util.Timer
import kotlin.concurrent.schedule

class SearchFragment : Fragment() {


    var imagURL: String = ""
    private var imageModelArrayList: ArrayList<ImageModel>? = null
    var catIdSF: String = ""
    var ageIdSF: String = ""
    var genderIdSF: String = ""
    var priceFromSF: String = ""
    var priceToSF: String = ""

    companion object {
        fun newInstance() = SearchFragment()
    }

    private lateinit var adapter: SearchAdapter
    /**
     * Shared backing list for every SearchAdapter built here; each reply clears and refills it in
     * place, then notifies the current adapter.
     */
    private val dataList: MutableList<ItemsItem> = ArrayList()
    private val sharedPrefFile = "norvelor_sharedpref"
    private var loading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before getProducts below, since dialog is lateinit and getProducts calls show
        // on it at once.
        dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.custom_loading_layout)
        dialog.setCancelable(false)

        view.findViewById<Button>(R.id.filterbtn).setOnClickListener {
            val intent = Intent(context?.applicationContext, FilterActivity::class.java)
            startActivity(intent)
        }
        // Runs inside onViewCreated, so the view!! calls in getProducts find the inflated layout
        // rather than null.
        getProducts()


        view.findViewById<EditText>(R.id.searchet).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The list is emptied but the adapter is not notified here; the grid only redraws
                // when the matching reply arrives and calls notifyDataSetChanged.
                dataList.clear()
                // One request per change with no debounce; replies can come back out of order, and
                // only the one for the text now in the field is shown.
                getSFProducts("${s}")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    internal lateinit var dialog: Dialog

    /**
     * Loads the product list for the grid, shows the loading dialog while it waits and fills
     * dataList from the reply.
     */
    fun getProducts() {
        val query =
            "searchCriteria[filter_groups][0][filters][0][field]=category_id&searchCriteria[filter_groups][0][filters][0][value]=" + catIdSF + "&searchCriteria[filter_groups][0][filters][0][condition_type]=eq&searchCriteria[filter_groups][1][filters][0][field]=category_id&searchCriteria[filter_groups][1][filters][0][value]=" + ageIdSF + "&searchCriteria[filter_groups][1][filters][0][condition_type]=eq&searchCriteria[filter_groups][2][filters][0][field]=category_id&searchCriteria[filter_groups][2][filters][0][value]=" + genderIdSF + "&searchCriteria[filter_groups][2][filters][0][condition_type]=eq&searchCriteria[filter_groups][3][filters][0][field]=price&searchCriteria[filter_groups][3][filters][0][value]=" + priceFromSF + "&searchCriteria[filter_groups][3][filters][0][condition_type]=from&searchCriteria[filter_groups][4][filters][0][field]=price&searchCriteria[filter_groups][4][filters][0][value]=" + priceToSF + "&searchCriteria[filter_groups][4][filters][0][condition_type]=to"
        // A new adapter over the same dataList on each call, so the adapter that onResponse
        // notifies is the one attached to the grid.
        adapter = SearchAdapter(dataList)
        // Two items per row.
        val layoutManager = GridLayoutManager(getContext(), 2)
        view!!.list_recycler_view.layoutManager = layoutManager
        view!!.list_recycler_view.adapter = adapter
        layoutManager.isAutoMeasureEnabled = true
        view!!.list_recycler_view.setLayoutManager(layoutManager)
        view!!.list_recycler_view.setNestedScrollingEnabled(false)

        AndroidNetworking.initialize(getContext());
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()

        // Requests EndPointClass().GET_PRODUCT as it stands and parses the JSON body into a
        // DataItem.
        AndroidNetworking.get(EndPointClass().GET_PRODUCT)
            .build()
            .getAsObject(DataItem::class.java, object : ParsedRequestListener<DataItem> {
                override fun onResponse(response: DataItem) {
                    // Cleared first, so a second call does not add the same items again.
                    dataList.clear()
                    // The reply must carry items; a null list throws inside this callback.
                    dataList.addAll(response.items!!)
                    adapter.notifyDataSetChanged()
                    Log.e("Loded", response.totalCount.toString())
                }

                override fun onError(anError: ANError?) {
                    // On failure the message goes to a toast and the dialog closes at once instead
                    // of waiting for the timer.
                    Toast.makeText(
                        context?.applicationContext,
                        "Error: " + anError!!.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    dialog.dismiss()
                }
            })

        // Hide the loading dialog after five seconds regardless of the request outcome
        val timer = Timer("Loading...", false)
        // The timer thread is not a daemon (false above), so the task cancels its timer after its
        // single run to end that thread.
        timer.schedule(5000) {
            dialog.dismiss()
            timer.cancel()
        }

    }

    /**
     * Searches by name; the keyword goes between % signs for a like match, URL-encoded with them.
     */
    fun getSFProducts(keyWord: String) {
        // Example: keyWord "red" is sent as %25red%25, so the like condition receives %red%.
        val query =
            "searchCriteria[filter_groups][0][filters][0][field]=name&searchCriteria[filter_groups][0][filters][0][value]=" + Uri.encode("%" + keyWord + "%") + "&searchCriteria[filter_groups][0][filters][0][condition_type]=like"
        adapter = SearchAdapter(dataList)
        val layoutManager = GridLayoutManager(getContext(), 2)
        view!!.list_recycler_view.layoutManager = layoutManager
        view!!.list_recycler_view.adapter = adapter
        layoutManager.isAutoMeasureEnabled = true
        view!!.list_recycler_view.setLayoutManager(layoutManager)
        view!!.list_recycler_view.setNestedScrollingEnabled(false)

        AndroidNetworking.initialize(getContext());
        // Unlike getProducts, this appends the query to GET_PRODUCTByCategory and does not show
        // the loading dialog.
        AndroidNetworking.get(EndPointClass().GET_PRODUCTByCategory + query)
            .build()
            .getAsObject(DataItem::class.java, object : ParsedRequestListener<DataItem> {
                override fun onResponse(response: DataItem) {
                    // A reply for older text than the field now holds is dropped; cleared again
                    // here, so only the reply for the current text is shown.
                    if (keyWord != view?.searchet?.text.toString()) return
                    dataList.clear()
                    dataList.addAll(response.items!!)
                    adapter.notifyDataSetChanged()

                    Log.e("Loded", response.totalCount.toString())
                }

                override fun onError(anError: ANError?) {
                    dialog.dismiss()

                }
            })
    }
}
