/*
 * Covers the first screens. These are the splash screen's language dialog and how the saved
 * language is applied, MainActivity's tabs, title and exit dialog, its offline state, and the
 * profile tab's language switch, log-out and links to other screens. Tests build activities with
 * Robolectric, read language and login state from the shared preferences file, and follow
 * navigation through the Intents each activity records as started. The helpers follow one pattern:
 * trigger a click, take the next started Intent while checking its target class, and, where the
 * flow goes on, build the target activity from that Intent.
 */
package com.norvelor.norvelor_app

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvelor.norvelor_app.activities.ContactUsActivity
import com.norvelor.norvelor_app.activities.MainActivity
import com.norvelor.norvelor_app.activities.PolicyActivity
import com.norvelor.norvelor_app.activities.SplashScreenActivity
import com.norvelor.norvelor_app.activities.TrackingOrderActivity
import com.norvelor.norvelor_app.activities.WishListActivity
import com.norvelor.norvelor_app.activities.YoutubeActivity
import com.norvelor.norvelor_app.fragments.CatigoriessFragment
import com.norvelor.norvelor_app.fragments.HomeFragment
import com.norvelor.norvelor_app.fragments.ProfileFragment
import com.norvelor.norvelor_app.fragments.SearchFragment
import com.norvelor.norvelor_app.fragments.VideossFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("norvelor_sharedpref", Context.MODE_PRIVATE)

    @Before
    fun shop() {
        Shop.server
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.title() = findViewById<TextView>(R.id.titletoolbar).text.toString()

    /**
     * After selecting the tab, waits until the container fragment has a view, so callers can
     * search that view for the tab's widgets.
     */
    private fun MainActivity.tab(id: Int): View {
        findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = id
        waitFor("tab") { supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        return supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
    }

    /**
     * Consumes the next started Intent and fails unless it targets cls, so each call checks
     * exactly one navigation step.
     */
    private fun next(from: Activity, cls: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Clicks a button in the current tab and builds the screen it started from the recorded
     * Intent, so the new screen receives the same extras.
     */
    private fun <T : Activity> MainActivity.open(button: Int, cls: Class<T>): T {
        findViewById<View>(button).performClick()
        return Robolectric.buildActivity(cls, next(this, cls)).setup().get()
    }

    @Test
    fun firstStartAsksLanguageSavesItAndOpensMainWithProducts() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // With no language saved, the splash shows its dialog. Choosing English dismisses it,
        // saves en, finishes the splash and starts MainActivity.
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.dialogenglishbtn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("en", prefs.getString("language", null))
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next(splash, MainActivity::class.java)).setup().get()
        assertEquals("Home", main.title())
        val grid = main.findViewById<RecyclerView>(R.id.list_recycler_view)
        waitFor("home grid") { grid.adapter!!.itemCount > 0 }
    }

    @Test
    fun firstStartArabicChoiceIsAppliedBeforeMainOpens() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialogarabicbtn).performClick()
        assertEquals("ar", prefs.getString("language", null))
        // Right after the choice, the splash's own resources already resolve R.string.home to its
        // ar value, before MainActivity is built.
        assertEquals("الرئيسية", splash.getString(R.string.home))
        next(splash, MainActivity::class.java)
    }

    @Test
    fun savedLanguageIsAppliedAndMainOpensWithoutDialog() {
        prefs.edit().putString("language", "ar").commit()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // A saved language is applied to the splash's configuration, and no dialog is shown at
        // all.
        assertEquals("ar", splash.resources.configuration.locales[0].language)
        assertEquals("الرئيسية", splash.getString(R.string.home))
        assertNull(ShadowDialog.getLatestDialog())
        next(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainOnlineShowsHomeTabsFollowTitleAndBackAsksToExit() {
        val main = main()
        assertEquals("Home", main.title())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        val menu = main.findViewById<BottomNavigationView>(R.id.navigationView).menu
        // The five tabs in this order. Each selection below must change both the toolbar title and
        // the fragment in the container, and the loop ends back on Home.
        assertEquals(listOf("Home", "Videos", "Search", "Categories", "Profile"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() })
        for ((id, title, cls) in listOf(
            Triple(R.id.navigation_videos, "Videos", VideossFragment::class.java),
            Triple(R.id.navigation_search, "Search", SearchFragment::class.java),
            Triple(R.id.navigation_categories, "Categories", CatigoriessFragment::class.java),
            Triple(R.id.navigation_profile, "Profile", ProfileFragment::class.java),
            Triple(R.id.navigation_home, "Home", HomeFragment::class.java))) {
            main.tab(id)
            assertEquals(title, main.title())
            assertTrue(cls.isInstance(main.supportFragmentManager.findFragmentById(R.id.container)))
        }
        // Back on the main screen opens an exit dialog. Answering no dismisses it and keeps the
        // activity running.
        main.onBackPressed()
        val exit = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(exit.isShowing)
        exit.findViewById<Button>(R.id.nobtn).performClick()
        assertFalse(exit.isShowing)
        assertFalse(main.isFinishing)
    }

    @Test
    fun mainOfflineShowsOnlyTheNoInternetDialog() {
        // With no active network set, MainActivity shows only a no-internet dialog that cannot be
        // cancelled: there is no title, no fragment in the container and no action bar.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val main = main()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertTrue(shadowOf(dialog.window!!.decorView).innerText().contains(app.getString(R.string.no_internet_message)))
        assertEquals("", main.title())
        assertNull(main.supportFragmentManager.findFragmentById(R.id.container))
        assertNull(main.supportActionBar)
    }

    @Test
    fun profileLanguageSwitchSavesTheOtherLanguageAndRestartsFromSplash() {
        prefs.edit().putString("language", "en").commit()
        val main = main()
        var profile = main.tab(R.id.navigation_profile)
        val button = profile.findViewById<TextView>(R.id.languagebtn)
        // While en is saved, the button shows the escaped label. Clicking it saves ar and restarts
        // from the splash screen.
        assertEquals("\u0639\u0631\u0628\u064a", button.text.toString())
        button.performClick()
        assertEquals("ar", prefs.getString("language", null))
        next(main, SplashScreenActivity::class.java)
        // The same activity instance is kept, so the profile view is fetched again. After the
        // switch the button offers English, and clicking it saves en again.
        profile = main.tab(R.id.navigation_profile)
        assertEquals("English", profile.findViewById<TextView>(R.id.languagebtn).text.toString())
        profile.findViewById<TextView>(R.id.languagebtn).performClick()
        assertEquals("en", prefs.getString("language", null))
        next(main, SplashScreenActivity::class.java)
    }

    @Test
    fun profileLogOutClearsTheUserAndShowsSignUpAgain() {
        prefs.edit().putString("fullname_key", "sara@example.com").commit()
        val main = main()
        val profile = main.tab(R.id.navigation_profile)
        val signup = profile.findViewById<Button>(R.id.signupprofilebtn)
        val signin = profile.findViewById<Button>(R.id.signinprofilebtn)
        val logout = profile.findViewById<Button>(R.id.logoutprofilebtn)
        // A stored fullname_key marks a logged-in user: the sign-up button shows a welcome with
        // that value, log-out is visible and sign-in is hidden.
        assertEquals("Welcome sara@example.com", signup.text.toString())
        assertEquals(View.VISIBLE, logout.visibility)
        assertEquals(View.GONE, signin.visibility)
        // Log-out removes the key, restores the sign-up text and both buttons' visibility, and
        // starts MainActivity again.
        logout.performClick()
        assertFalse(prefs.contains("fullname_key"))
        assertEquals("Sign up", signup.text.toString())
        assertEquals(View.GONE, logout.visibility)
        assertEquals(View.VISIBLE, signin.visibility)
        next(main, MainActivity::class.java)
    }

    @Test
    fun profileOpensTrackOrderPolicyContactUsAndTheWishList() {
        val main = main()
        main.tab(R.id.navigation_profile)
        val track = main.open(R.id.trackorderprofilebtn, TrackingOrderActivity::class.java)
        assertEquals("Track order", track.findViewById<TextView>(R.id.product_name).text.toString())
        val policy = main.open(R.id.policybtn, PolicyActivity::class.java)
        assertEquals("Privacy policy", policy.findViewById<TextView>(R.id.titletoolbar).text.toString())
        val contact = main.open(R.id.contactusbtn, ContactUsActivity::class.java)
        assertEquals("Contact us", contact.findViewById<TextView>(R.id.titletoolbar).text.toString())
        val wish = main.open(R.id.wishlistbtn, WishListActivity::class.java)
        assertEquals("Wish list", wish.findViewById<TextView>(R.id.product_name).text.toString())
        val list = wish.findViewById<RecyclerView>(R.id.list_recycler_view)
        // The wish list holds ten entries with no wait, so its data is present as soon as the
        // screen is created.
        assertEquals(10, list.adapter!!.itemCount)
        // Laid out 5000 pixels tall so that row 5 gets a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        val row5 = list.findViewHolderForAdapterPosition(5)!!.itemView
        assertEquals("The Wicker Man", row5.findViewById<TextView>(R.id.catname).text.toString())
        assertEquals("81 KWD", row5.findViewById<TextView>(R.id.list_price).text.toString())
    }

    @Test
    fun youtubeActivityIsRegisteredAndOpensThePlayerForItsVideo() {
        val name = ComponentName(app, YoutubeActivity::class.java)
        // getActivityInfo throws PackageManager.NameNotFoundException for an activity the manifest
        // does not declare, so this line checks that YoutubeActivity is registered.
        assertEquals(name.className, app.packageManager.getActivityInfo(name, 0).name)
        val intent = Intent(app, YoutubeActivity::class.java).putExtra("url", "teddyBear1")
        val youtube = Robolectric.buildActivity(YoutubeActivity::class.java, intent).setup().get()
        assertFalse(youtube.isFinishing)
        // The activity stays open and starts another screen that carries its url extra as
        // video_id.
        assertEquals("teddyBear1", shadowOf(youtube).nextStartedActivity.getStringExtra("video_id"))
    }
}
