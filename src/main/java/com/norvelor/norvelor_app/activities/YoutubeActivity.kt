package com.norvelor.norvelor_app.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.norvelor.norvelor_app.R

/**
 * Plays the video whose id comes in the extra "url" in the YouTube standalone player.
 */
class YoutubeActivity : AppCompatActivity() {
    var url: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)
        url = intent.getStringExtra("url") ?: url
        // The key passed to the player is made by joining two string resources in this order.
        startActivity(YouTubeStandalonePlayer.createVideoIntent(this, getString(R.string.you_key) + getString(R.string.you_key2), url))
    }
}
