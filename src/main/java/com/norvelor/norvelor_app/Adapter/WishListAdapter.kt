/*
 * Binds a fixed list of WishListModel items to RecyclerView rows, one row per list entry; the
 * holder inflates the row and fills it from its item.
 */
package com.norvelor.norvelor_app.Adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvelor.norvelor_app.model.WishListModel
import com.norvelor.norvelor_app.model.WishListViewHolder

/**
 * Shows each wish list item in a wishlist_item_style row.
 */
class WishListAdapter(private val items: List<WishListModel>) : RecyclerView.Adapter<WishListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishListViewHolder {
        return WishListViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: WishListViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * This adapter never changes the list, so the row count it reports is the list's size at each
     * call.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
