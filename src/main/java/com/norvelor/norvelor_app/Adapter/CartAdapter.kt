/*
 * Binds a list of cart entries to rows inflated from cart_item_row, showing the name, the price
 * with a KWD suffix, the quantity and an image loaded through Picasso. Each row's delete button
 * and gift radio button report the row's current adapter position to an OnItemClickListener that
 * the host registers through setOnItemClickListener. The adapter never changes cartDataList
 * itself, so any removal or gift marking happens in the listener.
 */
package com.norvelor.norvelor_app.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.model.cartmodel.CartDataItem

class CartAdapter(context: Context, private val cartDataList: List<CartDataItem>) : RecyclerView.Adapter<CartAdapter.CartViewHolder>(), View.OnClickListener{ internal var _context: Context? = null
    private val inflater: LayoutInflater
    private val sharedPrefFile = "norvelor_sharedpref"
    internal lateinit var listener: OnItemClickListener
    internal var intent: Intent? = null

    /**
     * The host implements this; each position it receives is an index into cartDataList as it
     * stood when the click happened.
     */
    interface OnItemClickListener {
        fun OnItemClick(position: Int)
        fun OnDeleteItem(position: Int)
        fun asGift(position: Int)
    }

    init {
        // One inflater is built from the constructor context and reused for every row that
        // onCreateViewHolder creates.
        inflater = LayoutInflater.from(context)
    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup,
                                    viewType: Int): CartViewHolder {

        val itemView = inflater.inflate(R.layout.cart_item_row, viewGroup, false)
        return CartViewHolder(itemView)

    }


    inner class CartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var title: TextView
        internal var price: TextView
        internal var qty: TextView
        internal var cartimg: ImageView
        var deletebtn: Button
        internal var asGift: RadioButton
        var mSelectedItem = -1

        init {


            title = itemView.findViewById(R.id.carttitie)
            price = itemView.findViewById(R.id.cartprice)
            qty = itemView.findViewById(R.id.cartqty)
            cartimg = itemView.findViewById(R.id.cartimage)
            deletebtn = itemView.findViewById(R.id.cartremove)
            asGift = itemView.findViewById(R.id.cartasgift)
            deletebtn.setOnClickListener(this@CartAdapter)
            asGift.setOnClickListener(this@CartAdapter)


            deletebtn.setOnClickListener(View.OnClickListener {
                if (listener != null) {
                    // adapterPosition is read at click time rather than captured at bind time, so
                    // the reported index stays correct after rows above it are inserted or
                    // removed.
                    val position = adapterPosition

                    // NO_POSITION means the holder is not currently tied to an item, for example
                    // while a removal is still being laid out, so the click is dropped instead of
                    // sending -1.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.OnDeleteItem(position)

                    }

                }
            })

            asGift.setOnClickListener(View.OnClickListener {
                if (listener != null) {
                    val position = adapterPosition

                    if (position != RecyclerView.NO_POSITION) {
                        listener.asGift(position)
                    }

                }
            })
        }
    }


    override fun onBindViewHolder(cartHolder: CartViewHolder, position: Int) {
        val custom = cartDataList[position]

        val title = custom.name
        cartHolder.title.text = title

        val price = cartHolder.itemView.findViewById<TextView>(R.id.cartprice)
        // Example: a price of 12.5 becomes the text "12.5 KWD".
        price.text = custom.price.toString() +""+ " KWD"

        val qty = cartHolder.itemView.findViewById<TextView>(R.id.cartqty)
        qty.text = custom.qty


        cartHolder.cartimg.setImageURI(custom.img)
        // The Picasso request replaces whatever setImageURI showed; a null img falls back to the
        // no_image drawable.
        if (custom.img != null) {

            (Picasso.get().load(custom.img)).into(cartHolder.cartimg)

        } else {

            (Picasso.get().load(R.drawable.no_image)).into(cartHolder.cartimg)

        }


    }



    override fun getItemCount(): Int {
        return cartDataList.size
    }

    /**
     * Must be called before any delete or gift click, because listener is lateinit and reading it
     * unset throws UninitializedPropertyAccessException.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
