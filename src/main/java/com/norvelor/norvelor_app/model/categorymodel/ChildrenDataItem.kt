/*
 * Gson-mapped category node that nests itself through children_data, so a category tree can reach
 * any depth.
 */
package com.norvelor.norvelor_app.model.categorymodel

import com.google.gson.annotations.SerializedName

/**
 * childrenData has no default, so Kotlin callers must pass it, even if only as null.
 */
data class ChildrenDataItem(

	@field:SerializedName("is_active")
	val isActive: Boolean = false,

	@field:SerializedName("level")
	val level: Int = 0,

	@field:SerializedName("parent_id")
	val parentId: Int = 0,

	@field:SerializedName("product_count")
	val productCount: Int = 0,

	@field:SerializedName("name")
	val name: String ="",

	@field:SerializedName("id")
	val id: Int = 0,

	@field:SerializedName("position")
	val position: Int = 0,

	@field:SerializedName("children_data")
	val childrenData: List<ChildrenDataItem>?
)
