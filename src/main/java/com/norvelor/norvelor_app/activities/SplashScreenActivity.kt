/*
 * Decides at launch which language the app uses. If shared preferences already hold "ar" or "en",
 * that locale is applied and MainActivity opens at once. Otherwise checkForUpdate shows a language
 * dialog that cannot be cancelled, with the splash video playing behind it on newer devices. A
 * button press stores the code through setLanguage, applies it with getLanguage, and then jumpMain
 * opens MainActivity and finishes the splash.
 */
package com.norvelor.norvelor_app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.norvelor.norvelor_app.R

import java.util.Locale

class SplashScreenActivity : AppCompatActivity() {
    private var videoView: VideoView? = null
    /**
     * Built in onCreate before checkForUpdate runs, because checkForUpdate shows it and wires its
     * buttons.
     */
    internal lateinit var dialog: Dialog
    private val  sharedPrefFile = "norvelor_sharedpref"
    /**
     * Assigned in onCreate and compared by checkForUpdate against a literal to choose between the
     * dialog and the store page.
     */
    internal lateinit var VersionUpdate : String
    var arabic : String ="ar"
    var english : String = "en"
    /**
     * The dialog buttons set this before setLanguage reads it.
     */
    var language : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        VersionUpdate = "1.0.0.15"
        dialog = Dialog(this)
        dialog.setContentView(R.layout.language_dialog)
        // A transparent window background means only the layout's own content is drawn, without
        // the default dialog frame.
        val window: Window = dialog.getWindow()!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // Back cannot dismiss the dialog, so the user has to pick a language.
        dialog.setCancelable(false)
        val sharedPreferences: SharedPreferences = this.getSharedPreferences(this.sharedPrefFile,Context.MODE_PRIVATE)
        // The default "language" matches neither code, so a first launch always falls through to
        // checkForUpdate.
        val  lang = sharedPreferences.getString("language", "language")
        if (lang.equals(arabic)){
            getLanguage(arabic)
            jumpMain()
        }else if (lang.equals(english)){
            getLanguage(english)
            jumpMain()
        }else{
            Log.e("language",lang.toString())
            checkForUpdate()
        }
    }

    @Synchronized
    private fun jumpMain() {
        val mainIntent = Intent(this, MainActivity::class.java)
        this.startActivity(mainIntent)
        this.finish()
    }


fun checkForUpdate() {
    // On a match the language dialog is shown; otherwise a store page for this package opens.
    if (VersionUpdate=="1.0.0.15") {
        // Above API 18 the video plays full screen with the action bar hidden; older devices get
        // only the dialog.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) { //ANIMATION
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val actionBar = supportActionBar
            actionBar?.hide()
            videoView = findViewById<VideoView>(R.id.videoView)
            // The android.resource URI is built from the package name and the raw resource id of
            // the video.
            val uri = Uri.parse("android.resource://" +packageName + "/" + R.raw.splash_video)
            videoView!!.setVideoURI(uri)
            videoView!!.start()
            dialog.show()
            dialog.findViewById<Button>(R.id.dialogarabicbtn).setOnClickListener {
                language = "ar"
                dialog.dismiss()
                setLanguage()
                jumpMain()
            }
            dialog.findViewById<Button>(R.id.dialogenglishbtn).setOnClickListener {
                language = "en"
                dialog.dismiss()
                setLanguage()
                jumpMain()

            }
        } else {
            dialog.show()
            dialog.findViewById<Button>(R.id.dialogarabicbtn).setOnClickListener {
                language = "ar"
                dialog.dismiss()
                setLanguage()
                jumpMain()
            }
            dialog.findViewById<Button>(R.id.dialogenglishbtn).setOnClickListener {
                language = "en"
                dialog.dismiss()
                setLanguage()
                jumpMain()
            }
        }
        // This runs right after the dialog is shown and before any click, so on a first launch it
        // logs an empty string.
        Log.e("language",language)
    }
    else {
        val appPackageName = packageName
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")))
    }
}

    /**
     * Saves the choice and applies its locale, as getLanguage does on a later start.
     */
    fun setLanguage(){
        val sharedPreferences: SharedPreferences = this.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("language",language)
        editor.apply()
        editor.commit()
        getLanguage(language)
    }

    /**
     * Sets the locale on this activity's Resources, so strings loaded through them afterwards use
     * that language.
     */
    fun getLanguage(language : String){
        val res: Resources = resources
        val dm: DisplayMetrics = res.getDisplayMetrics()
        val conf: Configuration = res.getConfiguration()
        // The code is lowercased first, so "EN" becomes "en".
        conf.setLocale(Locale(language.toLowerCase()))
        res.updateConfiguration(conf,dm)

    }
}
