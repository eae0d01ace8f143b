package com.norvelor.norvelor_app.statics

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network (needs ACCESS_NETWORK_STATE).
 */
class ConnectionDetector {
    fun isConnectingToInternet(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as not connected instead of throwing.
        return connectivity.activeNetworkInfo?.isConnected == true
    }
}
