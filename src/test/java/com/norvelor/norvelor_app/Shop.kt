package com.norvelor.norvelor_app

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import shopstub.ShopServer

/** The shop stand-in on 127.0.0.1 with its sample catalog, and the settings that point the app at it. */
object Shop {
    /**
     * lazy starts the server once per JVM, on first touch. Port 0 lets the system pick a free
     * port, which is then read back into shop.url.
     */
    val server: ShopServer by lazy {
        ShopServer.start(0, "stubs/shop/catalog.json").also {
            System.setProperty("shop.url", "http://127.0.0.1:" + it.port())
            System.setProperty("firebase.json", "stubs/firebase/database.json")
        }
    }
}

/** Runs the main looper until [done] holds, as answers from the stand-ins arrive on other threads. */
fun waitFor(what: String, done: () -> Boolean) {
    // Fails after 15 s. Idling first lets a condition that is already true return without
    // sleeping.
    val end = System.currentTimeMillis() + 15000
    shadowOf(Looper.getMainLooper()).idle()
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
