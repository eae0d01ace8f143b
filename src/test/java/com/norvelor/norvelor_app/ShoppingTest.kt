/*
 * Follows the shopping path against the local shop server: the home banner and product grid, the
 * product details screen with its add-to-cart and share buttons, the cart screen, and gift
 * messages on cart items. Most tests first let MainActivity create a guest cart, whose id is kept
 * quoted under guest_quotes in the shared preferences. They then act through the screens and check
 * the server's copy of that cart. Asynchronous results are awaited with waitFor, and RecyclerViews
 * are measured and laid out by hand before rows are read or tapped.
 */
package com.norvelor.norvelor_app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.norvelor.norvelor_app.activities.CartActivity
import com.norvelor.norvelor_app.activities.CeckOutActivity
import com.norvelor.norvelor_app.activities.DescriptionActivity
import com.norvelor.norvelor_app.activities.GiftCardActivity
import com.norvelor.norvelor_app.activities.MainActivity
import com.norvelor.norvelor_app.activities.ProductsByCategory
import com.norvelor.norvelor_app.statics.EndPointClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShoppingTest {
    /**
     * A getter, so each use reads the preferences of the current test's application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("norvelor_sharedpref", 0)

    @Before
    fun server() {
        Shop.server
    }

    /**
     * Builds and sets up an activity with extras. Int values stay Int, as an id read with
     * getIntExtra needs, and every other value is sent as its toString.
     */
    private fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString())
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The next activity [a] starts, once the stand-in's answer has arrived. */
    private fun started(a: Activity, what: String): Intent {
        var next: Intent? = null
        // nextStartedActivity removes what it returns, so the result is kept in next rather than
        // read again after the wait.
        waitFor(what) { next = shadowOf(a).nextStartedActivity; next != null }
        return next!!
    }

    /** MainActivity opens the guest cart; returns its bare id. */
    private fun guestCart(): String {
        start(MainActivity::class.java)
        waitFor("guest cart") { prefs.contains("guest_quotes") }
        // The stored value is a JSON string with its quotes, which are trimmed to get the id the
        // server keys carts by.
        return prefs.getString("guest_quotes", "")!!.trim('"')
    }

    private fun items(cart: String) = Shop.server.carts[cart]!!.items

    /** Adds [sku] through the details screen's add-to-cart button. */
    private fun addToCart(cart: String, sku: String): DescriptionActivity {
        val d = start(DescriptionActivity::class.java, "id_value" to sku)
        d.findViewById<View>(R.id.descaddtocartbtn).performClick()
        // The wait ends once the server's cart holds the sku, so later steps can rely on the item
        // being there.
        waitFor("$sku in cart") { items(cart).any { it.sku == sku } }
        return d
    }

    private fun rows(rv: RecyclerView, count: Int): RecyclerView {
        waitFor("$count rows") { rv.adapter?.itemCount == count }
        // A height of 1920 pixels fits the rows these tests read. Only rows that are laid out have
        // view holders for row to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv
    }

    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun homeBannerOpensItsCategoryAndProductOpensDetails() {
        val main = start(MainActivity::class.java)
        val pager = main.findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        // the page on screen: pages are added at child index 0, so take the one at the pager's scroll
        (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }.performClick()
        val category = shadowOf(main).nextStartedActivity
        assertEquals(ProductsByCategory::class.java.name, category.component!!.className)
        // The banner on screen opens ProductsByCategory for category 454.
        assertEquals(454, category.getIntExtra("catid", 0))

        // The home grid shows eleven products with Garden Swing first. Tapping a row opens
        // DescriptionActivity with that product's sku under id_value.
        val grid = rows(main.findViewById(R.id.list_recycler_view), 11)
        assertEquals("Garden Swing", text(row(grid, 0), R.id.title))
        row(grid, 0).performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(DescriptionActivity::class.java.name, details.component!!.className)
        assertEquals("GARDEN-SWING", details.getStringExtra("id_value"))
    }

    @Test
    fun homeGridShowsSpecialPriceTrimmedAndRegularPrice() {
        val main = start(MainActivity::class.java)
        val grid = rows(main.findViewById(R.id.list_recycler_view), 11)
        // sorted by updated_at: Garden Swing (30.0, special 25.0000), then Alphabet Puzzle (3.5)
        assertEquals("25.00 KWD", text(row(grid, 0), R.id.price))
        assertEquals("3.5 KWD", text(row(grid, 1), R.id.price))
        // the thumbnail comes from attribute 8 ("image") on sale items and 6 ("image") on others
        val media = EndPointClass().MEDIA_PATH
        assertEquals(media + "/g/a/garden-swing.png", glideModel(row(grid, 0)))
        assertEquals(media + "/a/l/alphabet-puzzle.png", glideModel(row(grid, 1)))
    }

    /**
     * Glide keeps its request in the view's tag under glide_custom_view_target_tag. The request's
     * private model field is read reflectively to get the URL it was asked to load.
     */
    private fun glideModel(row: View): Any? {
        val request = row.findViewById<View>(R.id.homethumbnail).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    @Test
    fun mainCreatesGuestCartOnceAndCartIconFollowsTheCart() {
        val main = start(MainActivity::class.java)
        waitFor("guest cart") { prefs.contains("guest_quotes") }
        val raw = prefs.getString("guest_quotes", "")!!
        // The id is stored wrapped in quotes, and a length above 2 means it is not empty.
        assertTrue(raw, raw.length > 2 && raw.startsWith("\"") && raw.endsWith("\""))
        val cart = raw.trim('"')
        assertTrue(Shop.server.carts.containsKey(cart))

        main.findViewById<View>(R.id.carttoolbar).performClick()
        // With nothing added yet, the cart icon shows an alert instead of opening CartActivity.
        waitFor("empty-cart alert") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Cart is empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().trim())

        addToCart(cart, "TOY-DRUM")
        // A second MainActivity, with the cart now non-empty, opens CartActivity. Both the
        // server's cart count and the stored quoted id stay unchanged, so the guest cart is
        // created only once.
        val carts = Shop.server.carts.size
        val again = start(MainActivity::class.java)
        again.findViewById<View>(R.id.carttoolbar).performClick()
        assertEquals(CartActivity::class.java.name, started(again, "cart screen").component!!.className)
        assertEquals(carts, Shop.server.carts.size)
        assertEquals(raw, prefs.getString("guest_quotes", ""))
    }

    @Test
    fun detailsShowProductSharesAndAddsToCart() {
        val cart = guestCart()
        val d = start(DescriptionActivity::class.java, "id_value" to "TEDDY-BEAR")
        val dots = d.findViewById<LinearLayout>(R.id.SliderDots)
        // The title and the slider dots both load asynchronously, so the wait covers both.
        waitFor("details") { text(d.window.decorView, R.id.desctitle).isNotEmpty() && dots.childCount > 0 }
        assertEquals("Teddy Bear", text(d.window.decorView, R.id.desctitle))
        assertEquals("7.5 KWD", text(d.window.decorView, R.id.descprice))
        assertEquals("A soft brown teddy bear to hug at bedtime.", text(d.window.decorView, R.id.descinformation))
        assertEquals(2, d.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        // Two gallery images give two pager pages and two dots.
        assertEquals(2, dots.childCount)

        d.findViewById<View>(R.id.sharebtndesc).performClick()
        val chooser = shadowOf(d).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share Intent inside the chooser carries the app link from EndPointClass as its text.
        assertEquals(EndPointClass().APPLINK, share.getStringExtra(Intent.EXTRA_TEXT))

        d.findViewById<View>(R.id.descaddtocartbtn).performClick()
        // Right after the click, before the server has answered, descdone hides and notaddedtocart
        // shows.
        assertEquals(View.GONE, d.findViewById<View>(R.id.descdone).visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.notaddedtocart).visibility)
        waitFor("item in cart") { items(cart).any { it.sku == "TEDDY-BEAR" && it.qty == 1 } }
        d.findViewById<View>(R.id.viewcartbtn).performClick()
        assertEquals(CartActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)
    }

    @Test
    fun detailsShowSpecialPriceTrimmed() {
        guestCart()
        val d = start(DescriptionActivity::class.java, "id_value" to "PRINCESS-DOLL")
        waitFor("details") { text(d.window.decorView, R.id.desctitle).isNotEmpty() }
        assertEquals("6.50 KWD", text(d.window.decorView, R.id.descprice))
    }

    @Test
    fun detailsShowAProductWithOnlyTwoAttributes() {
        // Adds a product with an empty gallery and only description and meta_title attributes to
        // the server's list for this test, and removes it in finally so other tests keep the usual
        // catalogue.
        val ball = JsonParser.parseString("""{"sku": "PLAIN-BALL", "name": "Plain Ball", "price": 4.0, "media_gallery_entries": [],
            "custom_attributes": [{"attribute_code": "description", "value": "A red ball."}, {"attribute_code": "meta_title", "value": "Plain Ball"}]}""").asJsonObject
        Shop.server.products.add(ball)
        try {
            val d = start(DescriptionActivity::class.java, "id_value" to "PLAIN-BALL")
            waitFor("details") { text(d.window.decorView, R.id.desctitle).isNotEmpty() }
            assertEquals("4.0 KWD", text(d.window.decorView, R.id.descprice))
            assertEquals("A red ball.", text(d.window.decorView, R.id.descinformation))
        } finally {
            Shop.server.products.remove(ball)
        }
    }

    @Test
    fun addToCartUsesTheCartStoredAfterOpeningAndReportsARefusal() {
        // The details screen opens before any cart is stored, yet its add-to-cart still reaches
        // the cart stored afterwards, so the cart id is looked up at click time.
        val d = start(DescriptionActivity::class.java, "id_value" to "BABY-DOLL")
        val cart = guestCart()
        d.findViewById<View>(R.id.descaddtocartbtn).performClick()
        waitFor("item in cart") { items(cart).any { it.sku == "BABY-DOLL" } }

        // An id the server does not know makes the add fail. A toast reports it, descdone shows
        // again and notaddedtocart hides.
        prefs.edit().putString("guest_quotes", "\"no-such-cart\"").commit()
        val e = start(DescriptionActivity::class.java, "id_value" to "BABY-DOLL")
        e.findViewById<View>(R.id.descaddtocartbtn).performClick()
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "The item could not be added to the cart" }
        assertEquals(View.VISIBLE, e.findViewById<View>(R.id.descdone).visibility)
        assertEquals(View.GONE, e.findViewById<View>(R.id.notaddedtocart).visibility)
    }

    @Test
    fun cartRowsOpenGiftForTappedRowAndCheckout() {
        val cart = guestCart()
        addToCart(cart, "TEDDY-BEAR")
        addToCart(cart, "BLOCK-TOWER")
        val c = start(CartActivity::class.java)
        val rv = rows(c.findViewById(R.id.list_recycler_view), 2)
        // Rows follow the order in which items were added. The first row shows the title, the
        // price and a quantity of 1.
        assertEquals(listOf("Teddy Bear", "7.5 KWD", "1"), listOf(R.id.carttitie, R.id.cartprice, R.id.cartqty).map { text(row(rv, 0), it) })
        assertEquals("Block Tower", text(row(rv, 1), R.id.carttitie))

        row(rv, 0).findViewById<View>(R.id.cartasgift).performClick()
        val gift = shadowOf(c).nextStartedActivity
        assertEquals(GiftCardActivity::class.java.name, gift.component!!.className)
        // The gift button passes the tapped row's server item_id as itemid.
        assertEquals(items(cart)[0].item_id, gift.getIntExtra("itemid", 0))

        c.findViewById<View>(R.id.cartcheckoutbtn).performClick()
        assertEquals(CeckOutActivity::class.java.name, shadowOf(c).nextStartedActivity.component!!.className)
    }

    @Test
    fun cartDeleteRemovesTappedItemAndEmptyCartReturnsToMain() {
        val cart = guestCart()
        addToCart(cart, "TEDDY-BEAR")
        addToCart(cart, "BLOCK-TOWER")
        val c = start(CartActivity::class.java)
        val rv = c.findViewById<RecyclerView>(R.id.list_recycler_view)
        // Deleting row 0 removes Teddy Bear on the server and leaves Block Tower.
        row(rows(rv, 2), 0).findViewById<View>(R.id.cartremove).performClick()
        waitFor("first item deleted") { items(cart).size == 1 }
        assertEquals("BLOCK-TOWER", items(cart)[0].sku)

        // Deleting the last item empties the cart, which sends the user back to MainActivity and
        // finishes the cart screen.
        row(rows(rv, 1), 0).findViewById<View>(R.id.cartremove).performClick()
        assertEquals(MainActivity::class.java.name, started(c, "back to main").component!!.className)
        assertTrue(items(cart).isEmpty())
        assertTrue(c.isFinishing)
    }

    @Test
    fun giftMessageIsSavedOnTheCartItem() {
        val cart = guestCart()
        addToCart(cart, "CRAYON-KIT")
        val item = items(cart)[0]
        val g = start(GiftCardActivity::class.java, "itemid" to item.item_id)
        g.findViewById<EditText>(R.id.giftsenderet).setText("Sara")
        g.findViewById<EditText>(R.id.giftrecipientet).setText("Omar")
        g.findViewById<EditText>(R.id.giftmessageet).setText("Happy Eid")
        g.findViewById<View>(R.id.giftsavebtn).performClick()
        // item is the server object fetched before saving, so the wait passes only when the server
        // sets gift_message on that same object and the gift screen is finishing.
        waitFor("gift message") { item.gift_message != null && g.isFinishing }
        assertEquals(listOf("Sara", "Omar", "Happy Eid"), listOf("sender", "recipient", "message").map { item.gift_message[it].asString })
    }
}
