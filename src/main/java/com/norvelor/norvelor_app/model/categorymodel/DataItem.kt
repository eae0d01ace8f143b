/*
 * Gson-mapped top-level category with the same fields as ChildrenDataItem, whose children_data
 * holds ChildrenDataItem nodes for the deeper levels.
 */
package com.norvelor.norvelor_app.model.categorymodel

import com.google.gson.annotations.SerializedName

/**
 * childrenData has no default and must be passed explicitly, even as null.
 */
data class DataItem(

	@field:SerializedName("is_active")
	val isActive: Boolean=false,

	@field:SerializedName("level")
	val level: Int=0,

	@field:SerializedName("parent_id")
	val parentId: Int=0,

	@field:SerializedName("product_count")
	val productCount: Int=0,

	@field:SerializedName("name")
	val name: String="",

	@field:SerializedName("id")
	val id: Int=0,

	@field:SerializedName("position")
	val position: Int=0,

	@field:SerializedName("children_data")
	val childrenData: List<ChildrenDataItem>?
)
