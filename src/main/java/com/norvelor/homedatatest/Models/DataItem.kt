/*
 * Top-level search response: Gson fills total_count, the items array and search_criteria into one
 * object.
 */
package com.norvelor.homedatatest.Models

import com.google.gson.annotations.SerializedName

data class DataItem(

    @field:SerializedName("total_count")
    var totalCount: Int=0,

    @field:SerializedName("items")
    val items: List<ItemsItem>?,

    @field:SerializedName("search_criteria")
    val searchCriteria: SearchCriteria
)
