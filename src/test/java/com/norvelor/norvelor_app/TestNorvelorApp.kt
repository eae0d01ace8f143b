package com.norvelor.norvelor_app

import com.facebook.soloader.SoLoader
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric

/**
 * The app's Application under Robolectric: SoLoader finds no native library folder on the JVM,
 * so it is put in test mode before the app's own onCreate initializes Fresco; and Robolectric
 * creates none of the manifest's providers, so Picasso's, which Picasso.get() needs, is set up here.
 */
class TestNorvelorApp : NorvelorApp() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        super.onCreate()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }
}
