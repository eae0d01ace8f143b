/*
 * Immutable category entry pairing a title with an integer image value.
 */
package com.norvelor.norvelor_app.model

class CategoriesModel(val title: String, val image: Int)
