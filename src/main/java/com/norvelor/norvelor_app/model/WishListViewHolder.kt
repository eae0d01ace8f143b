/*
 * Inflates one wishlist_item_style row for a RecyclerView and fills it from a WishListModel
 * through bind, which the adapter must call after construction. The title, price and image views
 * are looked up once, when the holder is made, and are reused each time the row is rebound to
 * another item.
 */
package com.norvelor.norvelor_app.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norvelor.norvelor_app.R

class WishListViewHolder (inflater: LayoutInflater, parent: ViewGroup) :RecyclerView.ViewHolder(inflater.inflate(R.layout.wishlist_item_style, parent, false)) {



    private var mTitleView: TextView? = itemView.findViewById(R.id.catname)
    private var mImageView:ImageView?=null
    private var mPrice:TextView?=null
    init {
        mPrice = itemView.findViewById(R.id.list_price)
        mImageView=itemView.findViewById(R.id.catimage)
    }

    fun bind(item: WishListModel){
        mTitleView?.text = item.title
        // The price is shown as a whole number with a currency suffix, so a price of 12 shows as
        // "12 KWD".
        mPrice?.text=item.price.toString()+" KWD"
        // The context check skips the image load when catimage is absent, since mImageView is then
        // null.
        mImageView?.context?.let { Glide.with(it).load(item.image).into(itemView.findViewById<ImageView>(R.id.catimage)) }
    }
}
