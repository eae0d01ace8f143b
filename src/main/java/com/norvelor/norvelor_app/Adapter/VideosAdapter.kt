/*
 * Lists product videos in a RecyclerView with title, price plus " KWD" and a Picasso thumbnail.
 * Tapping the row or the thumbnail launches the YouTube standalone player for the post's video
 * URL. The context is captured in onCreateViewHolder and later cast to Activity, so the list must
 * be hosted in an Activity.
 */
package com.norvelor.norvelor_app.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.squareup.picasso.Picasso
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.model.VideosModel

import java.util.ArrayList

class VideosAdapter(val listPost: ArrayList<VideosModel>) :
    RecyclerView.Adapter<VideosAdapter.MyViewHolder>() {
    lateinit var context: Context

    /**
     * Looks the three views up once per holder so binding does not search the layout again.
     */
    class MyViewHolder(val itemview: View) : RecyclerView.ViewHolder(itemview) {
        val title = itemview.findViewById<TextView>(R.id.title)
        val price = itemview.findViewById<TextView>(R.id.price)
        val vidimag: ImageView = itemview.findViewById<ImageView>(R.id.vidthumbnail)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.video_item_row, parent, false)
        context = parent.context
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listPost.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val post = listPost[position]

        // Every bind writes the post at error log level, including rebinds while scrolling.
        Log.e("post", post.toString())


        val title = holder.title
        title.text = post.productName

        val price = holder.price
        price.text = post.price.toString()+" KWD"

        // The placeholder shows until Picasso finishes loading the thumb URL or if loading fails.
        Picasso.get().load(post.thumb).placeholder(R.drawable.placeholderheight).into(holder.vidimag)
holder.itemview.setOnClickListener(View.OnClickListener {
    // The player key is the two string resources joined in order; the cast throws
    // ClassCastException if the captured context is not an Activity.
    val intent = YouTubeStandalonePlayer.createVideoIntent(
        context as Activity,
        context.getString(R.string.you_key) + context.getString(R.string.you_key2), post.vedioUrl
    )

    context.startActivity(intent);

})
        // Repeats the row action on the thumbnail so taps on the image also start playback.
        holder.vidimag.setOnClickListener(View.OnClickListener {
            val intent = YouTubeStandalonePlayer.createVideoIntent(
                context as Activity,
                context.getString(R.string.you_key) + context.getString(R.string.you_key2), post.vedioUrl
            )

            context.startActivity(intent);

        })




    }


}
