/*
 * Holds one attribute_code and value pair from a product's custom_attributes JSON array, read by
 * Gson.
 */
package com.norvelor.homedatatest.Models

import com.google.gson.annotations.SerializedName

data class CustomAttributesItem(


    @field:SerializedName("value")
    val value: String="",

    @field:SerializedName("attribute_code")
    val attributeCode: String=""
)
