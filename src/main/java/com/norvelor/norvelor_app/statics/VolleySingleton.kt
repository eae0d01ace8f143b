package com.norvelor.norvelor_app.statics

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * One request queue for the whole app, built on the application context so no activity is held by
 * the queue.
 */
class VolleySingleton private constructor(context: Context) {
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }

    companion object {
        /**
         * The context registered last (MainActivity registers the application's in onCreate).
         */
        var myVolley: Context? = null

        @Volatile
        private var instance: VolleySingleton? = null

        /**
         * Only the context from the first call is used; later contexts are ignored.
         */
        fun getInstance(context: Context): VolleySingleton =
            instance ?: synchronized(this) {
                // Checked again under the lock, so racing threads still share one queue.
                instance ?: VolleySingleton(context).also { instance = it }
            }
    }
}
