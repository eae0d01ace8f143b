/*
 * Gson-mapped media gallery entry: file path, media type, label, sort position, disabled flag and
 * a nullable list of type tags.
 */
package com.norvelor.norvelor_app.model.itemdescmodels

import com.google.gson.annotations.SerializedName

data class MediaGalleryEntriesItem(
	@SerializedName("types")
	val types: List<String>?,
	@SerializedName("file")
	val file: String = "",
	@SerializedName("media_type")
	val mediaType: String = "",
	@SerializedName("disabled")
	val disabled: Boolean = false,
	@SerializedName("id")
	val id: Int = 0,
	@SerializedName("label")
	val label: String = "",
	@SerializedName("position")
	val position: Int = 0
)
