/*
 * Wraps one string through getter and setter; getting before setting throws
 * UninitializedPropertyAccessException.
 */
package com.norvelor.norvelor_app.model

class ImageModel {
    private lateinit var image_drawable: String

    fun getImage_drawables(): String {
        return image_drawable
    }

    fun setImage_drawables(image_drawable: String) {
        this.image_drawable = image_drawable
    }
}
