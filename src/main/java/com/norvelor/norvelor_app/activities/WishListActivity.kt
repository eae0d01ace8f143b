/*
 * Shows a fixed wish list of ten rows in a vertical RecyclerView. It builds the rows from three
 * parallel arrays held as fields, which are matched by index, and hands them to WishListAdapter.
 * It also sets the toolbar title and hides the toolbar's filter label. Back navigation finishes
 * the activity.
 */
package com.norvelor.norvelor_app.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvelor.norvelor_app.Adapter.WishListAdapter
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.model.WishListModel

class WishListActivity : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    /**
     * Each title is one row, so there are ten entries and the last three repeat "Knowing". The
     * list built in onCreate reads indexes 0 to 9, so imageArray and price need at least as many
     * entries.
     */
    val titlesArray = arrayOf("Raising Arizona", "Vampire's Kiss",
            "Con Air", "Gone in 60 Seconds",
            "National Treasure", "The Wicker Man",
            "Ghost Rider", "Knowing", "Knowing", "Knowing")
    /**
     * The row images alternate between two drawables: even indexes get backicon and odd indexes
     * get girlsnew.
     */
    val imageArray = arrayOf(R.drawable.backicon, R.drawable.girlsnew, R.drawable.backicon, R.drawable.girlsnew,
            R.drawable.backicon, R.drawable.girlsnew, R.drawable.backicon, R.drawable.girlsnew, R.drawable.backicon,
            R.drawable.girlsnew)
    val sectionArray = arrayOf(R.drawable.catdoll, R.drawable.catarttoys, R.drawable.catanimaltoys,
            R.drawable.catmusicaltoys, R.drawable.catbuildinggames, R.drawable.catgroupgames,
            R.drawable.catlearning, R.drawable.catrctoys, R.drawable.characters, R.drawable.catherostoys)

     /**
      * Prices are matched to rows by index. For example, index 5 ("The Wicker Man") costs 81 and
      * index 6 ("Ghost Rider") costs 80.
      */
     val price = arrayOf(10, 3, 7, 8, 8, 81, 80, 18, 28, 45)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acivity_wishlist)
        titletoolbar = findViewById(R.id.product_name)
        titletoolbar.text = getString(R.string.wishList)
        val filtertxt = findViewById<TextView>(R.id.filterapplytxt)
        filtertxt.visibility = View.GONE
        val toolbar = findViewById<Toolbar>(R.id.filterstool)
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener {
            onBackPressed()
            finish()
        }
        setSupportActionBar(toolbar)
        toolbar?.setNavigationOnClickListener { }
        val recyclerView = findViewById<RecyclerView>(R.id.list_recycler_view)

        for (eachItem in titlesArray) {

        }


        // A LinearLayoutManager built with only a context lays the rows out vertically, one per
        // line.
        val layoutManager = LinearLayoutManager(applicationContext)
        recyclerView.layoutManager = layoutManager

        // Row n pairs titlesArray[n], imageArray[n] and price[n]; for example row 3 is "Gone
        // in 60 Seconds", girlsnew and 8. Adding a title means adding a line here and an entry in
        // each array.
        val items = listOf(
                WishListModel(titlesArray[0], imageArray[0], price[0]),
                WishListModel(titlesArray[1], imageArray[1], price[1]),
                WishListModel(titlesArray[2], imageArray[2], price[2]),
                WishListModel(titlesArray[3], imageArray[3], price[3]),
                WishListModel(titlesArray[4], imageArray[4], price[4]),
                WishListModel(titlesArray[5], imageArray[5], price[5]),
                WishListModel(titlesArray[6], imageArray[6], price[6]),
                WishListModel(titlesArray[7], imageArray[7], price[7]),
                WishListModel(titlesArray[8], imageArray[8], price[8]),
                WishListModel(titlesArray[9], imageArray[9], price[9])
        )

        // The adapter gets this fixed list once. Nothing changes the list afterwards, so no notify
        // call follows.
        val quickAdapter = WishListAdapter(items)
        recyclerView.adapter = quickAdapter


    }

    /**
     * Back finishes the activity instead of running the default handling. The logo image also
     * routes through this method.
     */
    override fun onBackPressed() {
        finish()
    }
}
