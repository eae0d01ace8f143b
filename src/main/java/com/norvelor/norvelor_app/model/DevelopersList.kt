/*
 * Holds a URL string, a Uri, an optional price and a sku; constructors fill all four, only the
 * string and price, or none.
 */
package com.norvelor.norvelor_app.model

import android.net.Uri

class DevelopersList {
    lateinit var html_url: String
    /**
     * Left unset by the shorter constructors, so reading it then throws.
     */
    lateinit var avatar_url1: Uri

    var price: Double? = null

    lateinit var sku: String

    /**
     * No argument constructor for data retrieval
     */
    constructor()

    constructor(login: String, price: Double?, avatar_url1: Uri, sku: String) {
        html_url = login
        this.avatar_url1 = avatar_url1
        this.price = price
        this.sku = sku
    }

    constructor(login: String, price: Double?) {
        this.html_url = login
        this.price = price
    }
}
