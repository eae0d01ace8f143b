package com.norvelor.norvelor_app.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.media.R
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates without attaching to the parent, because RecyclerView attaches each item view itself.
 */
class VideosViewHolder (inflater: LayoutInflater, parent: ViewGroup) :RecyclerView.ViewHolder(inflater.inflate(com.norvelor.norvelor_app.R.layout.video_item_row, parent, false)) {

    /**
     * A lookup that finds no view leaves the field null.
     */
    private var mTitleView: TextView? = itemView.findViewById(R.id.title)
    private var mThumbnailView: ImageView? = itemView.findViewById(com.norvelor.norvelor_app.R.id.vidthumbnail)
    private var mPrice:TextView? = itemView.findViewById(com.norvelor.norvelor_app.R.id.list_price)


}
