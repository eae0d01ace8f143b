/*
 * Runs the app from the splash screen, through the English choice, into the main screen, and
 * prints what that screen shows instead of asserting it: the toolbar title, the bottom tab titles
 * joined by " | ", and each home row's title and price. It fails only if the home grid never fills
 * within waitFor's 15-second limit.
 */
package com.norvelor.norvelor_app

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvelor.norvelor_app.activities.MainActivity
import com.norvelor.norvelor_app.activities.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app's start (the README's start command): splash, English, and what the main screen shows. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // Reading Shop.server starts the local shop server once and sets the shop.url and
        // firebase.json system properties before any activity is built.
        Shop.server
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialogenglishbtn).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val grid = main.findViewById<RecyclerView>(R.id.list_recycler_view)
        // Waits until every adapter item has a child view, so the loop below reaches all rows.
        waitFor("home grid") { grid.adapter!!.itemCount > 0 && grid.childCount == grid.adapter!!.itemCount }
        println(main.findViewById<TextView>(R.id.titletoolbar).text)
        val menu = main.findViewById<BottomNavigationView>(R.id.navigationView).menu
        println((0 until menu.size()).joinToString(" | ") { menu.getItem(it).title })
        for (i in 0 until grid.childCount) {
            val row = grid.getChildAt(i)
            println(row.findViewById<TextView>(R.id.title).text.toString() + "  " + row.findViewById<TextView>(R.id.price).text)
        }
    }
}
