package com.norvelor.norvelor_app

import com.facebook.soloader.SoLoader

/**
 * The app's Application under Robolectric: SoLoader finds no native library folder on the JVM,
 * so it is put in test mode before the app's own onCreate initializes Fresco.
 */
class TestNorvelorApp : NorvelorApp() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        super.onCreate()
    }
}
