package com.norvelor.norvelor_app.statics

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

/**
 * Request queue and image loader shared by the product image slider. Loaded bitmaps are kept in
 * memory, so a slide shown again is not fetched again.
 */
class CustomVolleyRequest private constructor(context: Context) {
    /**
     * Application context, so the queue holds no activity.
     */
    val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    val imageLoader: ImageLoader = ImageLoader(requestQueue, object : ImageLoader.ImageCache {
        // Holds at most 20 bitmaps, counted by entry, not by size; the least recently used is
        // dropped first.
        private val cache = LruCache<String, Bitmap>(20)

        override fun getBitmap(url: String): Bitmap? = cache.get(url)

        override fun putBitmap(url: String, bitmap: Bitmap) {
            cache.put(url, bitmap)
        }
    })

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }

    companion object {
        @Volatile
        private var instance: CustomVolleyRequest? = null

        fun getInstance(context: Context): CustomVolleyRequest =
            instance ?: synchronized(this) {
                // Checked again under the lock, so two racing threads never build two queues.
                instance ?: CustomVolleyRequest(context).also { instance = it }
            }
    }
}
