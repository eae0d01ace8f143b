/*
 * Mutable cart line that can be created empty and filled field by field, or filled all at once
 * through the secondary constructor.
 */
package com.norvelor.norvelor_app.model.cartmodel

import android.net.Uri

class CartDataItem() {
    internal var item_id:Int=0
    internal var sku:String=""
    internal var qty:String=""
    internal var name:String=""
    internal var price:Double=0.0
    internal var product_type:String=""
    internal var quote_id:String=""
    /**
     * img stays null after the no-argument constructor, while the secondary constructor always
     * sets it to a non-null Uri.
     */
    internal var img: Uri?=null
    constructor(
        item_id: Int,
        sku: String,
        qty: String,
        name: String,
        price: Double,
        product_type: String,
        quote_id: String,
        img: Uri
    ) : this() {
        this.item_id = item_id
        this.sku = sku
        this.qty = qty
        this.name = name
        this.price = price
        this.product_type = product_type
        this.quote_id = quote_id
        this.img = img
    }
}
