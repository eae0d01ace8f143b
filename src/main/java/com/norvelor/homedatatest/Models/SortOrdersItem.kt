/*
 * One sort entry: the sorted field and a direction that is null when absent.
 */
package com.norvelor.homedatatest.Models

import com.google.gson.annotations.SerializedName

data class SortOrdersItem(

    @field:SerializedName("field")
    val field: String="",

    @field:SerializedName("direction")
    val direction:  String? = null
)
