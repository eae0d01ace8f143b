package com.norvelor.norvelor_app

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * Initializes Fresco once for the process: inflating a SimpleDraweeView throws without it.
 */
open class NorvelorApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs before any activity is created, so every screen finds Fresco ready.
        Fresco.initialize(this)
    }
}
