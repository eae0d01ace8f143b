/*
 * Wraps one integer through getter and setter; it reads 0 until set.
 */
package com.norvelor.norvelor_app.model

class ImageModelInt {
    private var image_drawable: Int = 0

    fun getImage_drawables(): Int {
        return image_drawable
    }

    fun setImage_drawables(image_drawable: Int) {
        this.image_drawable = image_drawable
    }
}
