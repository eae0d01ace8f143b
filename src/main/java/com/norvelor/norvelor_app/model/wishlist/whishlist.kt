/*
 * Holds one product SKU, serialized by Gson under key poductSku.
 */
package com.norvelor.norvelor_app.model.wishlist

import com.google.gson.annotations.SerializedName

data class whishlist(
  @SerializedName("poductSku")
  val poductSku: String=""
)
