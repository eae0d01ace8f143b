/*
 * Logs a user out by wiping the private preferences file norvelor_sharedpref.
 */
package com.norvelor.norvelor_app.statics

import android.content.Context

public class SharedPreferancess {
     val sharedPrefFile: String = "norvelor_sharedpref"
    val sharedPrefGestFile: String = "guest_quotes"
    /**
     * Must be set before userlogout is called, or the !! throws.
     */
    internal var context: Context? = null

    public  fun userlogout() {
        val sharedPreferences = context!!.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()
    }


}
