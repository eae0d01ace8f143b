// Stand-in for Fast Android Networking's ANRequest: a GET run on OkHttp's threads, its body parsed
// with Gson, the result handed to the listener on the main thread.
package com.androidnetworking

import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class ANRequest(private val url: String) {

    /**
     * Fetches the URL and parses the body into objectClass. A failed connection, an answer outside
     * 2xx, or a body that does not parse into objectClass reaches the listener as an ANError.
     */
    fun <T> getAsObject(objectClass: Class<T>, listener: ParsedRequestListener<T>) {
        val main = Handler(Looper.getMainLooper())
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            main.post { listener.onError(ANError("Bad URL: $url", e)) }
            return
        }
        AndroidNetworking.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { listener.onError(ANError(e.message, e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result: Any? = try {
                    response.use {
                        val body = it.body()?.string() ?: ""
                        // So the status and body survive only in the message text.
                        if (!it.isSuccessful) ANError("HTTP ${it.code()} for $url: $body")
                        else Gson().fromJson(body, objectClass) ?: ANError("Empty answer from $url")
                    }
                } catch (e: Exception) {
                    ANError(e.message, e)
                }
                main.post {
                    if (result is ANError) listener.onError(result) else listener.onResponse(objectClass.cast(result))
                }
            }
        })
    }
}
