/*
 * Builds a search filter. The store's category tree is fetched in onCreate and flattened into
 * parallel name and id lists, and the one name list backs all three spinners. Applying checks that
 * each spinner has a selection and that both price fields are non-blank, then hands the three
 * chosen ids and the trimmed prices to SearchActivity as extras. The prices are not checked beyond
 * being non-blank.
 */
package com.norvelor.norvelor_app.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.model.categorymodel.ChildrenDataItem
import com.norvelor.norvelor_app.statics.EndPointClass

/**
 * Category, age and gender are each picked as a category id from the store's category tree,
 * plus a price range; the apply text opens SearchActivity with them.
 */
class FilterActivity : AppCompatActivity() {
    lateinit var titletoolbar: TextView
    /**
     * names and ids are filled together, so index i of one always matches index i of the other; a
     * spinner position indexes both.
     */
    private val names = ArrayList<String>()
    private val ids = ArrayList<String>()
    private lateinit var spinners: List<Spinner>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        titletoolbar = findViewById(R.id.titletoolbar)
        titletoolbar.text = getString(R.string.search_filter)
        val toolbar = findViewById<Toolbar>(R.id.include)
        findViewById<ImageView>(R.id.logobackpress).setOnClickListener {
            onBackPressed()
        }
        setSupportActionBar(toolbar)
        val apply = findViewById<TextView>(R.id.filterapplytxt)
        apply.visibility = View.VISIBLE
        apply.setOnClickListener { applyFilter() }

        // The order matters: applyFilter reads the chosen ids by index, 0 category, 1 age, 2
        // gender.
        spinners = listOf(
            findViewById(R.id.filtercategoryspinner),
            findViewById(R.id.filteragespinner),
            findViewById(R.id.filtergenderspinner)
        )
        AndroidNetworking.initialize(this)
        AndroidNetworking.get(EndPointClass().GET_CATEGORY).build()
            .getAsObject(ChildrenDataItem::class.java, object : ParsedRequestListener<ChildrenDataItem> {
                override fun onResponse(response: ChildrenDataItem) {
                    // The tree is flattened before the adapters are built, so each spinner starts
                    // with the full list.
                    addCategories(response.childrenData)
                    for (spinner in spinners) {
                        // Each spinner gets its own adapter over the same names list, so all three
                        // offer the same categories.
                        val adapter = ArrayAdapter(this@FilterActivity, android.R.layout.simple_spinner_item, names)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner.adapter = adapter
                    }
                }

                override fun onError(anError: ANError) {
                    // On failure the spinners stay empty, so applyFilter refuses with the choose
                    // message.
                    Log.e("filter categories", anError.toString())
                }
            })
    }

    /** Lists every category of the tree, parents before their children. */
    private fun addCategories(items: List<ChildrenDataItem>?) {
        // A null children list counts as empty, which ends the recursion at leaves; for example,
        // root children [A with child A1, B] give names A, A1, B.
        for (item in items.orEmpty()) {
            names.add(item.name)
            ids.add(item.id.toString())
            addCategories(item.childrenData)
        }
    }

    private fun applyFilter() {
        // An empty spinner reports INVALID_POSITION (-1), and getOrNull turns that into null, as
        // it does any position past the end of ids.
        val chosen = spinners.map { ids.getOrNull(it.selectedItemPosition) }
        if (chosen.contains(null)) {
            Toast.makeText(this, getString(R.string.filter_choose), Toast.LENGTH_SHORT).show()
            return
        }
        val priceFrom = findViewById<EditText>(R.id.filterpricefromet)
        val priceTo = findViewById<EditText>(R.id.filterpricetoet)
        // The first blank field, From before To, gets the error and focus, and nothing is sent.
        for (et in listOf(priceFrom, priceTo)) {
            if (et.text.toString().trim().isEmpty()) {
                et.error = getString(R.string.filter_price_required)
                et.requestFocus()
                return
            }
        }
        val intent = Intent(this, SearchActivity::class.java)
        // The ids go out as String extras, because ids holds strings; the prices go as trimmed
        // text.
        intent.putExtra("catIdSF", chosen[0])
        intent.putExtra("ageIdSF", chosen[1])
        intent.putExtra("genderIdSF", chosen[2])
        intent.putExtra("priceFromSF", priceFrom.text.toString().trim())
        intent.putExtra("priceToSF", priceTo.text.toString().trim())
        startActivity(intent)
    }

    override fun onBackPressed() {
        finish()
    }
}
