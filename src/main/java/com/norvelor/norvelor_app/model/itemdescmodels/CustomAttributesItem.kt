/*
 * Gson-mapped pair of an attribute code and its string value, both defaulting to empty.
 */
package com.norvelor.norvelor_app.model.itemdescmodels

import com.google.gson.annotations.SerializedName

data class CustomAttributesItem(
	@SerializedName("value")
	val value: String = "",
	@SerializedName("attribute_code")
	val attributeCode: String = ""
)
