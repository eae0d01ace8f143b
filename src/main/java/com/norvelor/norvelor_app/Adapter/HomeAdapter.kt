/*
 * Binds a list of catalog items into RecyclerView rows that show the name, a price with " KWD"
 * appended, and a thumbnail that Glide loads from the media path plus a custom-attribute value.
 * onCreateViewHolder stores the parent's context in a shared field. onBindViewHolder then reads
 * that field for Glide and for launching screens, so a holder must be created before any row is
 * bound. Tapping the thumbnail or the whole row opens DescriptionActivity with the item's sku
 * under "id_value".
 */
package com.norvelor.norvelor_app.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.norvelor.homedatatest.Models.ItemsItem
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.activities.DescriptionActivity
import com.norvelor.norvelor_app.model.HomeModel
import com.norvelor.norvelor_app.model.HomeViewHolder
import com.norvelor.norvelor_app.statics.EndPointClass

import java.util.ArrayList

/**
 * The applicationContext parameter is not kept; the context used later comes from the parent view
 * in onCreateViewHolder.
 */
class HomeAdapter(private val dataList: List<ItemsItem>, applicationContext: Context) : RecyclerView.Adapter<HomeViewHolder>() {

    lateinit var listItems: ArrayList<HomeModel>
    lateinit var context: Context


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {

        context = parent.context!!
        val view = LayoutInflater.from(context).inflate(R.layout.home_item_row, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {

        val data = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = data.name
        // Items on sale carry their special price in the third custom attribute
        if(data.customAttributes?.get(2)?.attributeCode.equals("special_price")) {
            var str=data.customAttributes?.get(2)?.value
            // Drops the last two characters of the special price string, so "4.5000" is shown as
            // "4.50 KWD"; a null value throws at the !!, and a string shorter than two characters
            // makes substring throw.
            var str1=str!!.substring(0,str.length-2)
            holder.itemView.findViewById<TextView>(R.id.price).text = str1 + " KWD"

               // Sale items take their image path from custom attribute index 8.
               Glide.with(context).load(EndPointClass().MEDIA_PATH + data.customAttributes?.get(8)?.value).into(   holder.itemView.findViewById<SimpleDraweeView>(R.id.homethumbnail))
        }
        else

        {
            // Regular items show the raw price field and take their image path from attribute
            // index 6.
            holder.itemView.findViewById<TextView>(R.id.price).text = data.price.toString() + " KWD"
            Glide.with(context).load(EndPointClass().MEDIA_PATH + data.customAttributes?.get(6)?.value).into(   holder.itemView.findViewById<SimpleDraweeView>(R.id.homethumbnail))
        }


        // The thumbnail gets its own listener as well as the row, so taps on the image also open
        // the detail screen.
        holder.itemView.findViewById<SimpleDraweeView>(R.id.homethumbnail).setOnClickListener(View.OnClickListener { val intent = Intent(context, DescriptionActivity::class.java)
            intent.putExtra("id_value", data.sku)
            context.startActivity(intent) })
        holder.itemView.setOnClickListener(View.OnClickListener { val intent = Intent(context, DescriptionActivity::class.java)
            intent.putExtra("id_value", data.sku)
            context.startActivity(intent) })




    }

}
