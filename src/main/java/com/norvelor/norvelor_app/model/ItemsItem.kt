/*
 * Immutable item record; every field except customAttributes has a default, so that list must
 * always be passed at construction.
 */
package com.norvelor.norvelor_app.model

import com.norvelor.homedatatest.Models.CustomAttributesItem

data class ItemsItem(
    val visibility: Int = 0,
    val typeId: String = "",
    val createdAt: String = "",
    val customAttributes: List<CustomAttributesItem>,
    val attributeSetId: Int = 0,
    val updatedAt: String = "",
    val price: Double = 0.0,
    val name: String = "",
    val id: Int = 0,
    val sku: String = "",
    val status: Int = 0
)
