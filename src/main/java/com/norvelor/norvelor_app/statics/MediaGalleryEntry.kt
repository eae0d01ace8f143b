/*
 * Describes one media gallery item, mapping each JSON key to a field through Gson's
 * SerializedName.
 */
package com.norvelor.norvelor_app.statics

import com.google.gson.annotations.SerializedName

data class MediaGalleryEntry(
   @SerializedName("types")
    val types: List<String>?,
   @SerializedName("file")
    val file: String="",
   @SerializedName("media_type")
    val mediaType: String="",
   @SerializedName("disabled")
    val disabled: Boolean=false,
   @SerializedName("id")
    val id: Int=0,
   @SerializedName("label")
    val label: String="",
   @SerializedName("position")
    val position: Int=0
)
