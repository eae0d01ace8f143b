/*
 * Shows the guest cart stored on the server and lets the user delete items or open the gift card
 * screen for one of them. onCreate calls getSavedData before jsoncall because the item list URL is
 * built from guest_quotes. jsoncall fetches the quote's items with Volley, parses them into
 * cartDataList and hands that list to a new CartAdapter through setRvadapter; an empty cart sends
 * the user to MainActivity instead. The adapter calls back into this activity: deleting sends a
 * DELETE request and reloads the list on success, and the gift option passes the chosen item id to
 * GiftCardActivity.
 */
package com.norvelor.norvelor_app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.norvelor.norvelor_app.Adapter.CartAdapter
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.model.CartViewHolder
import com.norvelor.norvelor_app.model.cartmodel.CartDataItem
import com.norvelor.norvelor_app.statics.EndPointClass
import com.norvelor.norvelor_app.statics.VolleySingleton

import org.json.JSONArray
import org.json.JSONException

class CartActivity : AppCompatActivity(), CartAdapter.OnItemClickListener {
    private var imgcart: String = ""

    private lateinit var ArrayRequest: JsonArrayRequest

    private val dataList: List<String> = ArrayList()
    /**
     * Filled only by jsoncall, which appends, so it must be cleared before each reload or items
     * would be listed twice.
     */
    private val cartDataList = ArrayList<CartDataItem>()
    var adapter: CartAdapter? = null
    internal lateinit var listener: CartAdapter.OnItemClickListener
    lateinit var titletoolbar: TextView
    lateinit var context: Context
    lateinit var cartHolder: CartViewHolder

    /**
     * Quote id from shared preferences; it stays empty when the key is missing, empty or still
     * holds the default.
     */
    private var guest_quotes: String = ""
    private val sharedPrefFile = "norvelor_sharedpref"
    /**
     * Shared by jsoncall and deleteCartItem; each call replaces it, so dismiss acts on the most
     * recently created dialog.
     */
    internal lateinit var dialog: Dialog
    var price: String = ""
    var name: String = ""
    var sku: String = ""
    var id: Int = 0
    var uri: Uri? = null
    var imagURL: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)

        titletoolbar = findViewById(R.id.title)

        titletoolbar.text = getString(R.string.checkout)

        getSavedData()

        findViewById<Button>(R.id.cartcheckoutbtn).setOnClickListener {
            // Replaces the activity's own intent property before starting checkout.
            intent = Intent(this, CeckOutActivity::class.java)
            startActivity(intent)
        }

        jsoncall()

        findViewById<ImageView>(R.id.logtoolbarbn).setOnClickListener {
            onBackPressed()
            finish()
        }

    }

    /**
     * Builds the URL as GUEST_QUOTES + quote + "/items/" + item id, so quote abc and item 7 give
     * GUEST_QUOTES + "abc/items/7".
     */
    private fun deleteCartItem(guest_quotes: String, i: Int) {
        dialog = Dialog(this)

        dialog.setContentView(R.layout.custom_dialog)
        dialog.setCancelable(false)

        try {
            val queue = VolleySingleton.getInstance(this.applicationContext)
            val url = EndPointClass().GUEST_QUOTES + guest_quotes + "/items/" + i
            Log.e("iid", i.toString())

            val postRequest = StringRequest(
                Request.Method.DELETE, url,
                Response.Listener<String> {
                    adapter?.notifyDataSetChanged()
                    // Cleared before jsoncall because jsoncall appends to this list.
                    cartDataList.clear()
                    jsoncall()
                    Log.e("done", "done")
                    dialog.dismiss()
                },
                Response.ErrorListener {
                    Log.e("error", "error")
                    dialog.dismiss()
                    // On failure the list and screen stay as they were.
                    Toast.makeText(this, getString(R.string.request_failed), Toast.LENGTH_SHORT).show()
                }
            )
            queue.addToRequestQueue(postRequest)
        } catch (e: Exception) {
            Log.e("error catch", e.message.toString())
            Log.e(",guest", "tyt")
        }
    }

    /**
     * A new adapter is made on every call over the given list, and this activity is registered as
     * its listener so clicks, deletes and gift choices reach the overrides below.
     */
    fun setRvadapter(lst: List<CartDataItem>) {

        val adapterrv = CartAdapter(this, lst)

        findViewById<RecyclerView>(R.id.list_recycler_view).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_recycler_view).adapter = adapterrv
        adapterrv.setOnItemClickListener(this)

    }

    /**
     * On success every JSON object becomes a CartDataItem; an object missing a field throws
     * JSONException, is skipped, and the remaining items are still added.
     */
    fun jsoncall() {
        dialog = Dialog(this)

        dialog.setContentView(R.layout.custom_loading_layout)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)

        ArrayRequest = JsonArrayRequest(
            EndPointClass().GUEST_QUOTES + guest_quotes + "/items",
            { response: JSONArray ->


                Log.e("guest jsoncall", guest_quotes)
                //an empty cart sends the user back to the main screen
                if (response.length() < 1) {
                    intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    finish()


                } else {
                    // The loading dialog is shown only while a non-empty response is parsed.
                    dialog.show()

                    for (i in 0..(response.length() - 1)) {
                        try {
                            val model = CartDataItem()
                            val data = response.getJSONObject(i)
                            model.name = data.getString("name")
                            model.price = data.getDouble("price")
                            model.qty = data.getString("qty")
                            model.sku = data.getString("sku")
                            model.item_id = data.getInt("item_id")
                            // These fields are overwritten on each pass, so after the loop they
                            // hold the last item's sku and id.
                            sku = data.getString("sku").toString()

                            id = data.getInt("item_id")
                            Log.e("item_id", id.toString())

                            Log.e("length", response.length().toString())
                            cartDataList.add(model)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                    dialog.dismiss()
                }
                // Runs in both branches, including right after finish when the cart was empty.
                this.setRvadapter(cartDataList)

            }
        ) {

            // On a request error only the dialog is dismissed; the list is not changed.
            dialog.dismiss()

        }


        VolleySingleton.getInstance(this.applicationContext)
            .addToRequestQueue(ArrayRequest)


    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * The sentinel "defaultname" marks a missing key; quote characters are stripped, so a stored
     * value "\"abc\"" becomes abc.
     */
    fun getSavedData() {
        val sharedPreferences: SharedPreferences =
            getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        val defaultValue = "defaultname"
        val data = sharedPreferences.getString("guest_quotes", defaultValue)
        if (data != defaultValue) {
            if (data != "" && data != null) {
                guest_quotes = data.replace("\"", "")
                Log.e("guest_quotes",guest_quotes)

            }
        }
    }

    override fun OnItemClick(position: Int) {
        Log.e("quet", guest_quotes)
        Log.e("quet", "null")

    }

    override fun OnDeleteItem(position: Int) {
        // Position indexes cartDataList, which is the same list the adapter was given in
        // setRvadapter.
        id = cartDataList[position].item_id
        deleteCartItem(guest_quotes, id)
        Log.e("deleted", id.toString())
        // Rebinds at once with the current list; the reloaded list arrives later through the
        // DELETE success listener.
        setRvadapter(cartDataList)
    }

    override fun asGift(position: Int) {
        // Kept in the field because gotoGiftCard reads id rather than taking a parameter.
        id = cartDataList[position].item_id
        gotoGiftCard()

    }

    fun gotoGiftCard() {
        val intent = Intent(this, GiftCardActivity::class.java)
        // Sends uri under "cartImg" and the chosen item id under "itemid".
        intent.putExtra("cartImg", uri)
        intent.putExtra("itemid", id)
        startActivity(intent)
    }
}
