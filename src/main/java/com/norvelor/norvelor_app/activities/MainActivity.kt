/*
 * Runs the app's main screen, but only when a connection is found at start; otherwise it shows a
 * blocking no-internet dialog and sets up nothing else. When online, it loads the guest cart id
 * from shared preferences, or asks the server for a new one, then shows the home fragment and
 * wires the toolbar and bottom navigation. The cart icon fetches that cart's items and opens
 * CartActivity only if there is at least one. The guest_quotes id is written by getSavedData and
 * read by jsoncall, so a tap before the server's answer arrives uses an empty id.
 */
package com.norvelor.norvelor_app.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.fragments.CatigoriessFragment
import com.norvelor.norvelor_app.fragments.HomeFragment
import com.norvelor.norvelor_app.fragments.ProfileFragment
import com.norvelor.norvelor_app.fragments.SearchFragment
import com.norvelor.norvelor_app.fragments.VideossFragment
import com.norvelor.norvelor_app.helper.BottomNavigationBehavior
import com.norvelor.norvelor_app.statics.ConnectionDetector
import com.norvelor.norvelor_app.statics.EndPointClass
import com.norvelor.norvelor_app.statics.VolleySingleton
import org.json.JSONArray
import org.json.JSONException

/**
 * titletoolbar and the navigation listener are set only in the online branch of checkConnection,
 * so the tab handlers can rely on titletoolbar existing.
 */
class MainActivity : AppCompatActivity() {
    internal lateinit var dialog: Dialog
    lateinit var cd: ConnectionDetector
    lateinit var titletoolbar: TextView
    private val sharedPrefFile = "norvelor_sharedpref"
    private lateinit var arrayRequest: JsonArrayRequest
    /**
     * Cart id with its double quotes removed; stays empty until a stored value is found or the
     * POST succeeds.
     */
    private var guest_quotes = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registered before any request is queued, so VolleySingleton has a context when jsoncall
        // runs; the application's, so no finished screen is held.
        VolleySingleton.myVolley = applicationContext
        dialog = Dialog(this)
        checkConnection()
    }

    /**
     * The online branch does all of the screen's setup; the offline branch only shows the dialog.
     */
    fun checkConnection() {
        cd = ConnectionDetector()
        cd.isConnectingToInternet(this)
        if (cd.isConnectingToInternet(this)) {
            getSavedData()
            openFragment(homeFragment)

            titletoolbar = findViewById(R.id.titletoolbar)
            titletoolbar.setText(getString(R.string.home))
            val toolbar = findViewById<Toolbar>(R.id.include)
            setSupportActionBar(toolbar)
            toolbar?.setNavigationOnClickListener { }

            val navigation = findViewById<BottomNavigationView>(R.id.navigationView)
            navigation.setOnNavigationItemSelectedListener(onNavigationClickListener)
            findViewById<ImageView>(R.id.carttoolbar).setOnClickListener({ v: View? -> jsoncall() })
            val layoutParams = navigation.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.behavior = BottomNavigationBehavior()
        } else {
            // The dialog cannot be cancelled and no other view is wired, so the screen stays
            // blocked while it shows.
            dialog.setContentView(R.layout.no_internet)
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so this
     * instance already exists when checkConnection opens it.
     */
    val homeFragment = HomeFragment.newInstance()

    fun getSavedData() {
        val sharedPreferences =
            this.getSharedPreferences(
                sharedPrefFile,
                Context.MODE_PRIVATE
            )

        val defaultValue = "defaultname"
        // A missing key returns defaultValue, so both a missing key and a stored empty string lead
        // to a new cart request.
        val string = sharedPreferences.getString("guest_quotes", defaultValue)
        // keep the previous value when nothing usable is stored
        if (string != defaultValue && string != "" && string != null) {
            // For example, a stored "\"42\"" becomes 42, which can then be put in a URL path.
            guest_quotes = string.replace("\"", "")
            Log.e("guest_quotes", guest_quotes)
        } else {
            // no guest cart yet: the server opens one and its raw answer, the quoted id, is stored
            VolleySingleton.getInstance(applicationContext).addToRequestQueue(StringRequest(
                Request.Method.POST, EndPointClass().GUEST_QUOTES,
                Response.Listener<String> { response ->
                    sharedPreferences.edit().putString("guest_quotes", response).apply()
                    guest_quotes = response.replace("\"", "")
                }, Response.ErrorListener { }))
        }
    }

    /**
     * Builds the URL as GUEST_QUOTES + id + "/items" and expects a JSON array of the cart's items.
     */
    fun jsoncall() {
        arrayRequest = JsonArrayRequest(
            EndPointClass().GUEST_QUOTES + guest_quotes + "/items",
            Response.Listener<JSONArray> { response ->
                Log.e("guest jsoncall", guest_quotes)
                // Zero items shows a non-cancelable alert whose only button closes it; any other
                // count opens the cart screen.
                if (response.length() < 1) {
                    try {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Alert")
                        builder.setMessage("Cart is empty ")
                        builder.setCancelable(false)
                        builder.setPositiveButton(android.R.string.yes) { dialog, which ->
                        }
                        builder.show()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    intent = Intent(this, CartActivity::class.java)
                    startActivity(intent)
                }

            }
            ,
            Response.ErrorListener { error ->
                dialog.dismiss()
                Toast.makeText(this, getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
            }
        )

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(arrayRequest)
    }

    /**
     * Each tab builds a new fragment instance and sets the matching title; returning true marks
     * the tab selected, while false for unknown ids leaves the selection unchanged.
     */
    private val onNavigationClickListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->

            when (item.itemId) {
                R.id.navigation_home -> {

                    // A fresh HomeFragment is created here; the homeFragment property is used only
                    // at start.
                    val fragment = HomeFragment.newInstance()
                    openFragment(fragment)
                    titletoolbar.text = getString(R.string.home)
                    true
                }
                R.id.navigation_videos -> {
                    titletoolbar.text = getString(R.string.videos)
                    val fragment = VideossFragment.newInstance()
                    openFragment(fragment)
                    true
                }
                R.id.navigation_search -> {
                    titletoolbar.text = getString(R.string.search)
                    val fragment = SearchFragment.newInstance()
                    openFragment(fragment)
                    true
                }
                R.id.navigation_categories -> {
                    titletoolbar.text = getString(R.string.categories)

                    val fragment = CatigoriessFragment.newInstance()
                    openFragment(fragment)
                    true
                }
                R.id.navigation_profile -> {
                    titletoolbar.text = getString(R.string.profile)

                    val fragment = ProfileFragment.newInstance()
                    openFragment(fragment)
                    true
                }
                else -> false
            }
        }

    /**
     * Each tab switch adds a back-stack entry; onBackPressed is overridden without calling super,
     * so the back key shows the exit dialog instead of popping these entries.
     */
    private fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.addToBackStack(null) //used for goback prev fragment
        transaction.commit()
    }

    override fun onBackPressed() {
        // ask for confirmation before exiting
        val dialogBuilder = LayoutInflater.from(this).inflate(R.layout.outdialog, null)

        val dialogBuilder1 = AlertDialog.Builder(this).setCancelable(false).setView(dialogBuilder)

        // show() returns the dialog so the buttons can dismiss it; the buttons are looked up in
        // the inflated view passed to setView.
        val dialog1 = dialogBuilder1.show()
        val yesbutton = dialogBuilder.findViewById<Button>(R.id.yesbtn)
        val nobutton = dialogBuilder.findViewById<Button>(R.id.nobtn)
        yesbutton.setOnClickListener {
            dialog1.dismiss()
            // Ends the whole process, not just this activity.
            System.exit(0)
        }
        nobutton.setOnClickListener { dialog1.dismiss() }
    }
}
