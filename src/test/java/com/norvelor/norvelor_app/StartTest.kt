package com.norvelor.norvelor_app

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvelor.norvelor_app.activities.MainActivity
import com.norvelor.norvelor_app.activities.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstStartAsksLanguageThenMainShowsProducts() {
        Shop.server
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialogenglishbtn).performClick()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals("Home", main.findViewById<TextView>(R.id.titletoolbar).text.toString())
        val grid = main.findViewById<RecyclerView>(R.id.list_recycler_view)
        waitFor("home grid") { grid.adapter!!.itemCount > 0 }
    }
}
