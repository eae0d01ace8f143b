package com.norvelor.norvelor_app.model

/**
 * Mutable home entry holding a title, an integer image value and an integer price.
 */
class HomeModel(var title: String, var iimage: Int, var price: Int)
