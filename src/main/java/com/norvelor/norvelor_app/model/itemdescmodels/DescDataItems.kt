/*
 * Gson-mapped product record with id, SKU, name, price, status and timestamp fields, plus nested
 * lists of custom attributes and media gallery entries.
 */
package com.norvelor.norvelor_app.model.itemdescmodels

import com.google.gson.annotations.SerializedName

data class DescDataItems(
	@SerializedName("visibility")
	val visibility: Int = 0,
	@SerializedName("type_id")
	val typeId: String = "",
	@SerializedName("created_at")
	val createdAt: String = "",
	@SerializedName("custom_attributes")
	val customAttributes: List<CustomAttributesItem>?,
	@SerializedName("attribute_set_id")
	val attributeSetId: Int = 0,
	@SerializedName("updated_at")
	val updatedAt: String = "",
	@SerializedName("price")
	val price: Double = 0.0,
	@SerializedName("media_gallery_entries")
	val mediaGalleryEntries: List<MediaGalleryEntriesItem>?,
	@SerializedName("name")
	val name: String = "",
	@SerializedName("id")
	val id: Int = 0,
	@SerializedName("sku")
	val sku: String = "",
	@SerializedName("status")
	val status: Int = 0
)
