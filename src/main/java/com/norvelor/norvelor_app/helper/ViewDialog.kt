/*
 * Shows an untitled, non-cancelable loading dialog over the given activity with an image loaded
 * through Glide, and dismisses it on request.
 */
package com.norvelor.norvelor_app.helper

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.norvelor.norvelor_app.R

class ViewDialog (internal var activity: Activity) {
    internal lateinit var dialog: Dialog

    fun showDialog() {
        dialog = Dialog(activity)
        // Requested before setContentView, because window features must be set before content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_loading_layout)
        val view = dialog.findViewById<ImageView>(R.id.custom_loading_imageView)
        val imageUri = R.drawable.loadinglogo3final

        Glide.with(activity)
            .load(imageUri)
            .placeholder(R.drawable.no_image)
            .centerCrop()
            .into(view)

        dialog.show()
    }

    /**
     * Throws UninitializedPropertyAccessException if showDialog has not run yet, since dialog is
     * only created there.
     */
    fun hideDialog() {
        dialog.dismiss()
    }

}
