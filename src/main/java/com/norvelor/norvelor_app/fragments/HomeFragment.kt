/*
 * Builds the home tab once its view exists. The banner pager gets one model for each of three
 * drawables, and the product grid starts empty with an adapter over dataList. The product request
 * then replaces dataList's contents and tells the adapter to redraw, so the grid fills when the
 * response arrives. An error leaves the grid empty and is only logged.
 */
package com.norvelor.norvelor_app.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.norvelor.homedatatest.Models.DataItem
import com.norvelor.homedatatest.Models.ItemsItem
import com.norvelor.norvelor_app.Adapter.HomeAdapter
import com.norvelor.norvelor_app.Adapter.SlidingImage_AdapterInt
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.model.ImageModelInt
import com.norvelor.norvelor_app.statics.EndPointClass

/**
 * First tab: the banner pager over the three bundled banners, and a two-column grid of the
 * store's products.
 */
class HomeFragment : Fragment() {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private val dataList: MutableList<ItemsItem> = ArrayList()
    private lateinit var adapter: HomeAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val banners = ArrayList<ImageModelInt>()
        for (banner in intArrayOf(R.drawable.banner1_eid, R.drawable.banner_eid2, R.drawable.banner_eid3)) {
            val model = ImageModelInt()
            model.setImage_drawables(banner)
            banners.add(model)
        }
        view.findViewById<ViewPager>(R.id.pager).adapter = SlidingImage_AdapterInt(requireContext(), banners)

        // The application context is passed, so the adapter does not hold the fragment's activity.
        adapter = HomeAdapter(dataList, requireContext().applicationContext)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false

        AndroidNetworking.initialize(context)
        AndroidNetworking.get(EndPointClass().GET_PRODUCT)
            .build()
            .getAsObject(DataItem::class.java, object : ParsedRequestListener<DataItem> {
                override fun onResponse(response: DataItem) {
                    dataList.clear()
                    // A null item list leaves the grid empty instead of failing.
                    dataList.addAll(response.items.orEmpty())
                    // Needed because the list changed in place after the adapter was set; without
                    // it the grid would not redraw.
                    adapter.notifyDataSetChanged()
                    Log.e("Loded", response.totalCount.toString())
                }

                override fun onError(anError: ANError?) {
                    Log.e("home products", anError.toString())
                }
            })
    }

    companion object {
        /**
         * Takes no arguments and is the same as calling the constructor.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
