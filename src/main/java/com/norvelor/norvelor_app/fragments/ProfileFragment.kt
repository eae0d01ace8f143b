/*
 * Shows the profile screen and connects its buttons to other activities. A private
 * shared-preferences file holds both the login state and the chosen language. When the view is
 * created, the stored full name and language are read once: the name decides whether the sign-in
 * or the logout button shows, and the language sets the language button's label. A click on that
 * button stores the other language through setLanguage, applies it to the resources through
 * getLanguage and restarts from the splash screen. Logging out clears every key in the file.
 */
package com.norvelor.norvelor_app.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.activities.ContactUsActivity
import com.norvelor.norvelor_app.activities.LoginActivity
import com.norvelor.norvelor_app.activities.MainActivity
import com.norvelor.norvelor_app.activities.PolicyActivity
import com.norvelor.norvelor_app.activities.SignupActivity
import com.norvelor.norvelor_app.activities.SplashScreenActivity
import com.norvelor.norvelor_app.activities.TrackingOrderActivity
import com.norvelor.norvelor_app.activities.WishListActivity
import java.util.Locale

class ProfileFragment : Fragment() {
    /**
     * Both onViewCreated and setLanguage open this file, so they read and write the same
     * "fullname_key" and "language" keys.
     */
    private val sharedPrefFile = "norvelor_sharedpref"
    var arabic = "ar"
    var english = "en"

    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    @SuppressLint("CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sh = activity!!.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        // "defaultname" is the fallback when no name is stored, and the check below treats it as
        // the signed-out state.
        val username = sh.getString("fullname_key", "defaultname")
        // When no language is stored, the fallback "language" matches neither code, so the label
        // keeps its layout text and a click on the language button does nothing.
        val Language = sh.getString("language", "language")
        // The label names the language a click switches to: stored "en" sets the escaped string,
        // stored "ar" sets "English".
        if (Language != arabic) {
            if (Language == english) {
                val languagebtn = requireView().findViewById<TextView>(R.id.languagebtn)
                languagebtn.setText("\u0639\u0631\u0628\u064a")
            }
        } else {
            val languagebtn = requireView().findViewById<TextView>(R.id.languagebtn)
            languagebtn.setText("English")
        }


        if (username == "defaultname") {
            // In the signed-out state, sign-in is shown, logout is hidden and the signup button
            // opens SignupActivity.
            val signinprofilebtn = requireView().findViewById<Button>(R.id.signinprofilebtn)
            signinprofilebtn.visibility = View.VISIBLE
            val logoutprofilebtn = requireView().findViewById<Button>(R.id.logoutprofilebtn)
            logoutprofilebtn.visibility = View.GONE

            requireView().findViewById<Button>(R.id.signupprofilebtn)
                .setOnClickListener { view ->
                    val addIntent = Intent(
                        context?.applicationContext,
                        SignupActivity::class.java
                    )
                    startActivity(addIntent)
                }
        } else {
            // In the signed-in state, the signup button gets an empty listener, so a click on it
            // does nothing while it shows the welcome text.
            requireView().findViewById<Button>(R.id.signupprofilebtn)
                .setOnClickListener { view ->
                }


            requireView().findViewById<Button>(R.id.signupprofilebtn)
                .setText(getString(R.string.welcome) + username)
            val signinprofilebtn = requireView().findViewById<Button>(R.id.signinprofilebtn)
            signinprofilebtn.visibility = View.GONE
            val logoutprofilebtn = requireView().findViewById<Button>(R.id.logoutprofilebtn)
            logoutprofilebtn.visibility = View.VISIBLE
        }

        // Language button: switches the stored language and restarts from the splash screen
        requireView().findViewById<TextView>(R.id.languagebtn)
            .setOnClickListener { view ->
                if(Language == english){
                    // setLanguage persists the choice for later launches, and getLanguage changes
                    // this fragment's current resource configuration.
                    setLanguage(arabic)
                    getLanguage(arabic)
                    // Pops this fragment's back stack before the splash screen is started, so the
                    // app comes back up under the new locale.
                    fragmentManager?.popBackStack()

                    var addIntent = Intent(context!!.applicationContext, SplashScreenActivity::class.java)
                    startActivity(addIntent)
                }else if(Language == arabic){
                    setLanguage(english)
                    var addIntent = Intent(context!!.applicationContext, SplashScreenActivity::class.java)
                      fragmentManager?.popBackStack()
                    startActivity(addIntent)
                    getLanguage(english)

                }

            }



        requireView().findViewById<Button>(R.id.signinprofilebtn)
            .setOnClickListener { view ->
                val addIntent =
                    Intent(context?.applicationContext, LoginActivity::class.java)
                startActivity(addIntent)
            }
        val trackorderprofilebtn = requireView().findViewById<Button>(R.id.trackorderprofilebtn)
        trackorderprofilebtn.setOnClickListener { view ->
            var trackorder = Intent(context?.applicationContext, TrackingOrderActivity::class.java)
            startActivity(trackorder)
        }
        val contactusbtn = requireView().findViewById<Button>(R.id.contactusbtn)
        contactusbtn.setOnClickListener { view ->
            val addIntent = Intent(
                context?.applicationContext,
                ContactUsActivity::class.java
            )
            startActivity(addIntent)
        }
        val policybtn = requireView().findViewById<RelativeLayout>(R.id.policybtn)
        policybtn.setOnClickListener { view ->
            val addIntent =
                Intent(context?.applicationContext, PolicyActivity::class.java)
            startActivity(addIntent)
        }
        val signinprofilebtn = requireView().findViewById<Button>(R.id.signinprofilebtn)
        signinprofilebtn.setOnClickListener { view ->
            val addIntent =
                Intent(context?.applicationContext, LoginActivity::class.java)
            startActivity(addIntent)
        }
        requireView().findViewById<Button>(R.id.wishlistbtn)
            .setOnClickListener { view ->
                val addIntent =
                    Intent(context?.applicationContext, WishListActivity::class.java)
                startActivity(addIntent)
            }
        val logoutprofilebtn = requireView().findViewById<Button>(R.id.logoutprofilebtn)
        logoutprofilebtn.setOnClickListener {
            val editor = sh.edit()
            // clear removes every key, not only the name, so the stored language also reverts to
            // its fallback.
            editor.clear()
            editor.apply()
            // Puts the buttons back into the signed-out layout before MainActivity is started.
            requireView().findViewById<Button>(R.id.signupprofilebtn).setText(R.string.signup)
            val signinprofilebtn = requireView().findViewById<Button>(R.id.signinprofilebtn)
            signinprofilebtn.visibility = View.VISIBLE
            val logoutprofilebtn = requireView().findViewById<Button>(R.id.logoutprofilebtn)
            logoutprofilebtn.visibility = View.GONE
            val addIntent =
                Intent(context?.applicationContext, MainActivity::class.java)
            startActivity(addIntent)
        }
    }
    /**
     * Removes and then puts the "language" key in a single edit, so only the new code remains
     * stored.
     */
    fun setLanguage(language : String) {
        val sh = context!!.getSharedPreferences(sharedPrefFile,
            Context.MODE_PRIVATE
        )
        val editor: SharedPreferences.Editor = sh.edit()
        editor.remove("language")
        editor.putString("language", language)
        editor .apply()
        editor .commit()
    }
    fun getLanguage(language : String){
        // Builds a Locale from the lowercased code, so "AR" and "ar" give the same locale.
        val locale2 = Locale(language.toLowerCase())

        val resources = this.resources
        val metrics = resources.displayMetrics

        val config = resources.configuration
        // config is the resources' own configuration object, and setLocale changes it before
        // updateConfiguration applies it along with the display metrics.
        config.setLocale(locale2)

        this.resources.updateConfiguration(config, metrics)

    }
}
