/*
 * Drives the browsing screens against the local shop server: MainActivity's videos, search and
 * categories tabs, the filter form, the search grid the form opens, and the per-category product
 * list. Each test selects a tab or builds an activity from an Intent, and waits with waitFor until
 * rows that load asynchronously arrive. It then lays the RecyclerView out by hand so row views
 * exist to read and click. Outgoing screens are checked through the Intent that Robolectric
 * records as the next started activity, and that Intent is fed back into buildActivity to continue
 * the flow.
 */
package com.norvelor.norvelor_app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvelor.norvelor_app.activities.CartActivity
import com.norvelor.norvelor_app.activities.FilterActivity
import com.norvelor.norvelor_app.activities.MainActivity
import com.norvelor.norvelor_app.activities.ProductsByCategory
import com.norvelor.norvelor_app.activities.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Touching the server before each test makes sure its system properties are set before any
     * screen is built.
     */
    @Before
    fun shop() {
        Shop.server
    }

    /**
     * Idles the main looper after selecting the tab, so pending main-thread work such as the
     * fragment switch has run before the caller looks up views.
     */
    private fun tab(id: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Lays the grid out tall enough for every row and reads [id]'s text from each row in order. */
    private fun rows(rv: RecyclerView, id: Int = R.id.title): List<String> {
        // A RecyclerView only creates holders for rows that fit. An exact height of 30000 pixels
        // lets every row be bound, because findViewHolderForAdapterPosition returns null for rows
        // that are not laid out and the !! below would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 30000)
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    private fun loaded(rv: RecyclerView, count: Int): List<String> {
        // Waits for an exact count rather than any rows, so a list that is only partly filtered is
        // not read. The null check covers the time before the adapter is set.
        waitFor("$count rows") { rv.adapter != null && rv.adapter!!.itemCount == count }
        return rows(rv)
    }

    @Test
    fun videosTabListsFirebaseVideosAndTapPlaysOne() {
        val main = tab(R.id.navigation_videos)
        val rv = main.findViewById<RecyclerView>(R.id.list_recycler_view)
        assertEquals(listOf("Teddy Bear", "Block Tower", "Racing Car"), loaded(rv, 3))
        assertEquals(listOf("7.500 KWD", "12.000 KWD", "18.250 KWD"), rows(rv, R.id.price))
        // Taps row 1 (Block Tower). The started Intent's video_id extra identifies which video
        // plays.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("blockTower2", shadowOf(main).nextStartedActivity.getStringExtra("video_id"))
    }

    @Test
    fun searchTabNarrowsByNameAndFilterOpensSearchGrid() {
        val main = tab(R.id.navigation_search)
        val rv = main.findViewById<RecyclerView>(R.id.list_recycler_view)
        assertEquals(11, loaded(rv, 11).size)
        // Typing into the search field narrows the eleven products to the two whose names match
        // the text.
        main.findViewById<EditText>(R.id.searchet).setText("Doll")
        assertEquals(listOf("Princess Doll", "Baby Doll"), loaded(rv, 2))

        main.findViewById<View>(R.id.filterbtn).performClick()
        val toFilter = shadowOf(main).nextStartedActivity
        assertEquals(FilterActivity::class.java.name, toFilter.component!!.className)
        val filter = Robolectric.buildActivity(FilterActivity::class.java, toFilter).setup().get()
        val spinners = listOf(R.id.filtercategoryspinner, R.id.filteragespinner, R.id.filtergenderspinner)
            .map { filter.findViewById<Spinner>(it) }
        waitFor("categories") { spinners.all { it.adapter != null } }
        val names = (0 until spinners[0].adapter.count).map { spinners[0].adapter.getItem(it).toString() }
        for ((spinner, name) in spinners.zip(listOf("Dolls", "3-5 Years", "Girls"))) spinner.setSelection(names.indexOf(name))
        val from = filter.findViewById<EditText>(R.id.filterpricefromet)
        val to = filter.findViewById<EditText>(R.id.filterpricetoet)
        val apply = filter.findViewById<View>(R.id.filterapplytxt)
        // Apply checks the price fields in order. With both fields empty, only the from field gets
        // an error; once it is filled, the to field gets one. No screen starts while either field
        // is missing.
        apply.performClick()
        assertEquals("Price is required", from.error.toString())
        from.setText("5")
        apply.performClick()
        assertEquals("Price is required", to.error.toString())
        assertNull(shadowOf(filter).nextStartedActivity)
        to.setText("10")
        apply.performClick()
        val toSearch = shadowOf(filter).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, toSearch.component!!.className)
        // The chosen options travel as string ids (Dolls 450, 3-5 Years 462, Girls 144), next to
        // the typed prices, in the extras the search screen is then built from.
        assertEquals(listOf("450", "462", "144", "5", "10"),
            listOf("catIdSF", "ageIdSF", "genderIdSF", "priceFromSF", "priceToSF").map { toSearch.getStringExtra(it) })
        val search = Robolectric.buildActivity(SearchActivity::class.java, toSearch).setup().get()
        // Of the two dolls, only Princess Doll passes all of these filters.
        assertEquals(listOf("Princess Doll"), loaded(search.findViewById(R.id.list_recycler_view), 1))
    }

    @Test
    fun searchGridHoldsProductsInAllThreeCategoriesWithinInclusivePriceRange() {
        // Boys (143) and 6-8 Years (463): Racing Car 18.25, Crayon Art Kit 4.75, Hero Action Figure 6.0.
        val intent = Intent().putExtra("catIdSF", "143").putExtra("ageIdSF", "463").putExtra("genderIdSF", "143")
            .putExtra("priceFromSF", "5").putExtra("priceToSF", "18.25")
        // Worked bounds: Racing Car at 18.25 equals priceToSF and stays in, Crayon Art Kit at 4.75
        // is below 5 and drops out, and Hero Action Figure at 6.0 lies inside the range.
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val rv = search.findViewById<RecyclerView>(R.id.list_recycler_view)
        waitFor("search grid") { rv.adapter!!.itemCount > 0 }
        assertEquals(setOf("Racing Car", "Hero Action Figure"), rows(rv).toSet())
    }

    @Test
    fun categoriesTabShowsStoreCategoriesAndOpensTheirProducts() {
        val main = tab(R.id.navigation_categories)
        val rv = main.findViewById<RecyclerView>(R.id.list_recycler_view)
        waitFor("categories") { rv.adapter!!.itemCount > 0 }
        // Boys, Girls and Age are the code's removals from the store's top categories.
        assertEquals(listOf("Dolls", "Art Toys", "Animal Toys", "Musical Toys", "Building Games", "Group Games",
            "Learning", "RC Toys", "Characters", "Hero Toys", "Outdoor Toys"), rows(rv, R.id.list_title))

        // The Boys and Girls buttons sit outside the grid and open ProductsByCategory with the
        // fixed ids 143 and 144 and their names. Each check consumes its Intent, so the next
        // click's Intent is the one read.
        for ((button, id, name) in listOf(Triple(R.id.boyscategorybtn, 143, "Boys"), Triple(R.id.girlscategorybtn, 144, "Girls"))) {
            main.findViewById<View>(button).performClick()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(ProductsByCategory::class.java.name, next.component!!.className)
            assertEquals(id, next.getIntExtra("catid", 0))
            assertEquals(name, next.getStringExtra("catname"))
        }

        // Tapping the first row (Dolls) opens its category with id 450. That screen titles itself
        // Dolls and lists both doll products.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(450, next.getIntExtra("catid", 0))
        val byCategory = Robolectric.buildActivity(ProductsByCategory::class.java, next).setup().get()
        assertEquals("Dolls", byCategory.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(setOf("Princess Doll", "Baby Doll"), loaded(byCategory.findViewById(R.id.list_recycler_viewpc), 2).toSet())
        byCategory.findViewById<View>(R.id.carttoolbar).performClick()
        assertEquals(CartActivity::class.java.name, shadowOf(byCategory).nextStartedActivity.component!!.className)
    }
}
