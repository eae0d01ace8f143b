/*
 * Immutable wishlist entry that WishListViewHolder.bind shows in one row.
 */
package com.norvelor.norvelor_app.model

class WishListModel (val title: String, val image:Int,val price:Int)
