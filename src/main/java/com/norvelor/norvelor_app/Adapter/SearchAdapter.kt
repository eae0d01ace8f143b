/*
 * Shows search results as RecyclerView rows with name, price plus " KWD" and a Glide-loaded
 * thumbnail. Tapping the row or the image opens DescriptionActivity with the sku. The context
 * field is filled in onCreateViewHolder and read by onBindViewHolder and the click listeners, so
 * creation must come before binding.
 */
package com.norvelor.norvelor_app.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norvelor.homedatatest.Models.ItemsItem
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.activities.DescriptionActivity
import com.norvelor.norvelor_app.model.SearchModel
import com.norvelor.norvelor_app.model.SearchViewHolder
import com.norvelor.norvelor_app.statics.EndPointClass

import java.util.ArrayList

class SearchAdapter(private val dataList: List<ItemsItem>) : RecyclerView.Adapter<SearchViewHolder>() {

    private var searchList: List<ItemsItem> = dataList
    lateinit var listItems: ArrayList<SearchModel>
    lateinit var context: Context


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {

        context = parent.context!!
        val view = LayoutInflater.from(context).inflate(R.layout.search_item_row, parent, false)
        return SearchViewHolder(view)
    }

    /**
     * The count and the bound rows both come from the constructor list, so showing new results
     * means building a new adapter.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {

        val data = dataList[position]

        holder.itemView.findViewById<TextView>(R.id.title).text = data.name
        // Price always comes from the plain price field; unlike the home list, no special-price
        // attribute is checked here.
        holder.itemView.findViewById<TextView>(R.id.price).text = data.price.toString() + " KWD"

        // The image path is the media path joined with custom attribute index 6; if
        // customAttributes is null, the text "null" is appended to the path.
        Glide.with(context).load(EndPointClass().MEDIA_PATH + data.customAttributes?.get(6)?.value).into(   holder.itemView.findViewById<ImageView>(R.id.searchhumbnail))
        holder.itemView.findViewById<ImageView>(R.id.searchhumbnail).setOnClickListener(View.OnClickListener {
            val intent = Intent(context, DescriptionActivity::class.java)
            intent.putExtra("id_value", data.sku)
            context.startActivity(intent) }
            )
        holder.itemView.setOnClickListener(
            View.OnClickListener {
                val intent = Intent(context, DescriptionActivity::class.java)
                intent.putExtra("id_value", data.sku)
                context.startActivity(intent) }
            )


    }


}
