// Stand-in for Fast Android Networking's AndroidNetworking entry point, which no registry here
// serves: only initialize and get(url).build(), on OkHttp.
package com.androidnetworking

import android.content.Context
import okhttp3.OkHttpClient

object AndroidNetworking {
    internal val client: OkHttpClient by lazy { OkHttpClient() }

    /**
     * Makes the shared HTTP client; calling it again keeps the one already made.
     */
    @JvmStatic
    fun initialize(context: Context?) {
        // The context is ignored; the library uses it to set up a disk cache.
        client
    }

    @JvmStatic
    fun get(url: String): GetRequestBuilder = GetRequestBuilder(url)

    class GetRequestBuilder(private val url: String) {
        fun build(): ANRequest = ANRequest(url)
    }
}
