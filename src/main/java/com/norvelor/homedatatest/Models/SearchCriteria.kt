/*
 * Wraps the search criteria's sort_orders array, which is nullable.
 */
package com.norvelor.homedatatest.Models

import com.google.gson.annotations.SerializedName

data class SearchCriteria(


    @field:SerializedName("sort_orders")
    val sortOrders: List<SortOrdersItem>?
)
