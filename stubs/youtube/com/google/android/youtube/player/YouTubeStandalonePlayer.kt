// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer, which no registry here
// serves: only createVideoIntent, an Intent carrying the developer key and the video id.
package com.google.android.youtube.player

import android.app.Activity
import android.content.Intent

object YouTubeStandalonePlayer {
    @JvmStatic
    fun createVideoIntent(activity: Activity, developerKey: String, videoId: String?): Intent =
        Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
            .putExtra("developer_key", developerKey)
            .putExtra("video_id", videoId)
}
