/*
 * Bare RecyclerView holder wrapping a row view, with no extra fields.
 */
package com.norvelor.norvelor_app.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
