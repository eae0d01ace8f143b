/*
 * Binds category entries to tiles, each with a background drawable chosen by position from
 * sectionArray, the category name, and a remote image whose URL comes from the name. Tapping the
 * tile or its image opens ProductsByCategory with the category id and name as extras. context is
 * captured in onCreateViewHolder and then read by the click handlers set in onBindViewHolder.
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

import com.squareup.picasso.Picasso
import com.norvelor.homedatatest.Models.ItemsItem
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.activities.ProductsByCategory
import com.norvelor.norvelor_app.model.CategoriesViewHolder
import com.norvelor.norvelor_app.model.categorymodel.ChildrenDataItem
import com.norvelor.norvelor_app.statics.EndPointClass

class CategoriesAdapter (private val dataList: List<ChildrenDataItem>) : RecyclerView.Adapter<CategoriesViewHolder>() {
    /**
     * This array is indexed by list position, so dataList must hold at most 13 entries; a 14th row
     * throws ArrayIndexOutOfBoundsException. The last three entries repeat the three before them.
     */
    val sectionArray = arrayOf( R.drawable.catdoll,
            R.drawable.catarttoys,
            R.drawable.catanimaltoys,
            R.drawable.catmusicaltoys,
            R.drawable.catbuildinggames,
            R.drawable.catgroupgames,
            R.drawable.catlearning,
            R.drawable.catrctoys,
            R.drawable.characters,
            R.drawable.catherostoys,
            R.drawable.catrctoys,
            R.drawable.characters,
            R.drawable.catherostoys)

    lateinit var listItems: ArrayList<ItemsItem>
    lateinit var context : Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesViewHolder {
        // This is the parent's context. The click handlers below read it, which works because
        // RecyclerView always creates a holder before binding it.
        this.context = parent.context

        val view = LayoutInflater.from(context).inflate(R.layout.category_item_style, parent, false)
        return CategoriesViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override  fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {
        val dataItem = dataList[position]
        val textView = holder.itemView.findViewById<TextView>(R.id.list_title)
        val catbgimage = holder.itemView.findViewById<ImageView>(R.id.catbackground)
        catbgimage.setBackgroundResource(sectionArray[position])
        textView.text = dataItem.name
        var cat=dataItem.name
        // category image file names have all whitespace stripped
        cat= cat.replace(Regex("\\s"), "")
        // Example: a name of "Art Toys" becomes "ArtToys", and the image is loaded from
        // MEDIA_PATH_CATEGORY followed by "ArtToys.png".
        val imgUrl =  EndPointClass().MEDIA_PATH_CATEGORY + cat + ".png"

        // The placeholder fills the tile while the image is loading.
        Picasso.get().load(imgUrl)
                .placeholder(R.drawable.placeholderheight)
                .into(holder.itemView.findViewById<ImageView>(R.id.catimage))

        val imageView = holder.itemView.findViewById<ImageView>(R.id.catimage)
        imageView.setOnClickListener {
            val intent = Intent(context.applicationContext, ProductsByCategory::class.java)
            intent.putExtra("catid", dataItem.id)
            intent.putExtra("catname", dataItem.name)
            context.startActivity(intent)

        }
        // The whole row launches the same screen as the image, so a tap anywhere on the tile opens
        // this category.
        holder.itemView.setOnClickListener {
            val intent = Intent(context.applicationContext, ProductsByCategory::class.java)
            intent.putExtra("catid", dataItem.id)
            intent.putExtra("catname", dataItem.name)
            context.startActivity(intent)

        }

    }
    /**
     * Unlike the regex used in onBindViewHolder, this removes only plain spaces, so a tab or
     * newline in the name is kept.
     */
    fun removeWhiteSpace( name: String):String{
        return name.replace(" ","")
    }



}
