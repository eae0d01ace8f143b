package com.norvelor.norvelor_app.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.norvelor.norvelor_app.R

/**
 * The url starts empty and nothing in this class changes it before it is used.
 */
class YoutubeActivity : AppCompatActivity() {
    var url: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)
        // The key passed to the player is made by joining two string resources in this order.
        YouTubeStandalonePlayer.createVideoIntent(this, getString(R.string.you_key) + getString(R.string.you_key2), url)
    }
}
