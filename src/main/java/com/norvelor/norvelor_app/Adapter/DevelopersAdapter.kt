/*
 * Shows product rows from home_item_row, each with a price plus a KWD suffix, a title taken from
 * html_url, and an image set on a Fresco SimpleDraweeView from avatar_url1. Tapping the row layout
 * or the image starts DescriptionActivity with the entry's sku under "id_value". The activity is
 * launched through the application context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.norvelor.norvelor_app.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.activities.DescriptionActivity
import com.norvelor.norvelor_app.model.DevelopersList

class DevelopersAdapter (
        private val developersLists: List<DevelopersList>,
        private val context: Context?
) : RecyclerView.Adapter<DevelopersAdapter.ViewHolder>() {
    companion object {
        val KEY_NAME = "name"
        val KEY_IMAGE = "image"
        val KEY_URL = "url"
    }


    /**
     * The four views are looked up once per inflated row and reused each time the holder is
     * rebound.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var price: TextView = itemView.findViewById(R.id.prodprice)
        var avatar_url: SimpleDraweeView = itemView.findViewById(R.id.avatar)
        var html_url: TextView
        var linearLayout: RelativeLayout

        init {
            html_url = itemView.findViewById(R.id.title)
            linearLayout = itemView.findViewById(R.id.linearLayout)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val developersList: DevelopersList? = developersLists[position]

        if (developersLists[position] != null){

            // A null price throws NullPointerException here; for example, a price of 5 shows as "5
            // KWD".
            holder.price.text = developersList!!.price!!.toString() + " KWD"

            holder.html_url.text = developersList.html_url

            holder.avatar_url.setImageURI(developersList.avatar_url1)
            // The click reads the entry through the position captured at bind time, not the
            // holder's current position.
            holder.linearLayout.setOnClickListener {
                val data: DevelopersList = developersLists[position]
                val intent = Intent(context, DescriptionActivity::class.java)
                intent.putExtra("id_value", data.sku)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity Context such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // context must be non-null, otherwise the !! throws when the row is tapped.
                context!!.applicationContext.startActivity(intent)
            }

            holder.avatar_url.setOnClickListener {
                val data: DevelopersList = developersLists[position]
                val intent = Intent(context, DescriptionActivity::class.java)
                intent.putExtra("id_value", data.sku)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.applicationContext!!.startActivity(intent)
            }

        }

    }


    override fun getItemCount(): Int {
        return developersLists.size
    }

}
