/*
 * Shows a two-column grid of categories loaded from the network, plus two buttons that open fixed
 * Boys and Girls categories. In onViewCreated it builds a loading dialog and wires the buttons,
 * then attaches an adapter over the shared dataList and starts a GET request. The response handler
 * fills dataList in place and drops some entries. The dialog is closed by a request error or by a
 * timer after five seconds.
 */
package com.norvelor.norvelor_app.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.norvelor.norvelor_app.Adapter.CategoriesAdapter
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.activities.ProductsByCategory
import com.norvelor.norvelor_app.model.categorymodel.ChildrenDataItem
import com.norvelor.norvelor_app.statics.EndPointClass

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class CatigoriessFragment : Fragment() {
    private var linearLayout: RelativeLayout? = null
    /**
     * This is the same list object the adapter reads, so it must be edited in place and never
     * reassigned.
     */
    private val dataList: MutableList<ChildrenDataItem> = ArrayList()
    private lateinit var adapter: CategoriesAdapter
    /**
     * The dialog is created fresh on each onViewCreated. It cannot be cancelled by the user.
     */
    internal lateinit var dialog: Dialog
    var i = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance is kept across configuration changes, so dataList keeps its
        // earlier contents until the next answer replaces them.
        retainInstance = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is not attached when its view is created.
        dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.custom_loading_layout)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        requireView().findViewById<Button>(R.id.boyscategorybtn)
                .setOnClickListener {
                    val intent = Intent(context, ProductsByCategory::class.java)
                    // Each button opens ProductsByCategory with a fixed "catid" (143 for Boys, 144
                    // for Girls) and a "catname" display name.
                    intent.putExtra("catid", 143)
                    intent.putExtra("catname", "Boys")
                    startActivity(intent)
                }

        requireView().findViewById<Button>(R.id.girlscategorybtn)
                .setOnClickListener {
                    val intent = Intent(context, ProductsByCategory::class.java)
                    intent.putExtra("catid", 144)
                    intent.putExtra("catname", "Girls")
                    startActivity(intent)
                }
        // This grid has two columns of category cells.
        val layoutManager = GridLayoutManager(activity, 2)
        adapter = CategoriesAdapter(dataList)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        layoutManager.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(R.id.list_recycler_view).layoutManager = layoutManager
        // The networking library is initialized before the request is built. This runs again each
        // time the view is created.
        AndroidNetworking.initialize(context)
        dialog.show()
        // The answer is parsed as a single ChildrenDataItem whose childrenData holds the
        // categories to show.
        AndroidNetworking.get(EndPointClass().GET_CATEGORY).build().getAsObject(ChildrenDataItem::class.java, object : ParsedRequestListener<ChildrenDataItem> {
            override fun onResponse(response: ChildrenDataItem) {
                // The list is cleared before the new entries are added, so a repeated load
                // replaces the list rather than appending to it. childrenData!! throws if the
                // response lacks that field.
                dataList.clear()
                dataList.addAll(response.childrenData!!)
                adapter.notifyDataSetChanged()
                // The adapter has already been notified, and then the first two entries are
                // removed. After that, the entry now at index 10 is removed, which was the 13th of
                // the original list. For example, 15 entries end as 12. Fewer than 13 entries make
                // the third removal throw IndexOutOfBoundsException.
                dataList.removeAt(0)
                dataList.removeAt(0)
                dataList.removeAt(10)
                Log.e("Loded", response.childrenData.toString())
            }

            // On a failed request the dialog closes at once. dataList keeps whatever it held
            // before.
            override fun onError(anError: ANError) {
                dialog.dismiss()
            }
        })
        // The loading dialog is closed after a fixed delay, whether or not the request has finished
        val timer = Timer("Loading...", false)
        // TimerTask runs on the timer's own thread after 5000 ms. onResponse never closes the
        // dialog, so after a successful load it stays up until this fires. Cancelling the timer
        // ends its thread after this single run.
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, 5000)
    }

    /**
     * This factory only constructs the fragment and passes it no arguments.
     */
    companion object {
        fun newInstance(): CatigoriessFragment {
            return CatigoriessFragment()
        }
    }
}
