package com.norvelor.norvelor_app.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norvelor.norvelor_app.R

/**
 * Inflated unattached, because RecyclerView adds the row itself.
 */
class WishListViewHolder (inflater: LayoutInflater, parent: ViewGroup) :RecyclerView.ViewHolder(inflater.inflate(R.layout.wishlist_item_style, parent, false)) {



    private var mTitleView: TextView? = itemView.findViewById(R.id.catname)
    private var mYearView:ImageView?=null
    private var mPrice:TextView?=null
    init {
        mPrice = itemView.findViewById(R.id.list_price)
        mYearView=itemView.findViewById(R.id.catimage)
    }

    fun bind(movie: WishListModel){
        mTitleView?.text = movie.title
        // Appends the currency to the integer price, so a price of 12 shows as "12 KWD".
        mPrice?.text=movie.price.toString()+" KWD"
        // The context check skips the image load when catimage is absent, since mYearView is then
        // null.
        mYearView?.context?.let { Glide.with(it).load(movie.image).into(itemView.findViewById<ImageView>(R.id.catimage)) }
    }
}
