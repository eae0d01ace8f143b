/*
 * Immutable search entry holding a title, an integer image value and an integer price.
 */
package com.norvelor.norvelor_app.model

class SearchModel(val title: String, val searchimage: Int, val price: Int)
