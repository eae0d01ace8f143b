/*
 * Holds one inflated video_item_row for a RecyclerView and looks up its title, thumbnail and price
 * views once, when the holder is built.
 */
package com.norvelor.norvelor_app.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvelor.norvelor_app.R

/**
 * attachToRoot is false because RecyclerView adds the row to parent itself.
 */
class VideosViewHolder (inflater: LayoutInflater, parent: ViewGroup) :RecyclerView.ViewHolder(inflater.inflate(R.layout.video_item_row, parent, false)) {

    private var mTitleView: TextView? = itemView.findViewById(R.id.title)
    private var mThumbnailView: ImageView? = itemView.findViewById(R.id.vidthumbnail)
    private var mPrice:TextView? = itemView.findViewById(R.id.list_price)


}
