/*
 * Maps one entry of the response's items array to a product, one property per JSON key.
 */
package com.norvelor.homedatatest.Models

import com.google.gson.annotations.SerializedName

data class ItemsItem(


    @field:SerializedName("visibility")
    val visibility: Int=0,

    @field:SerializedName("created_at")
    val createdAt: String="",

    @field:SerializedName("custom_attributes")
    val customAttributes: List<CustomAttributesItem>?,

    @field:SerializedName("attribute_set_id")
    val attributeSetId: Int=0,

    @field:SerializedName("updated_at")
    val updatedAt: String="",

    @field:SerializedName("price")
    val price: Double=0.0,

    @field:SerializedName("name")
    val name: String="",

    @field:SerializedName("id")
    val id: Int=0,

    @field:SerializedName("sku")
    val sku: String="",

    @field:SerializedName("status")
    val status: Int=0
)
