/*
 * Exercises checkout and payment against the local shop server's guest-cart REST endpoints. Each
 * test builds its starting state in the shared preferences: it creates a guest cart holding one
 * Block Tower directly over HTTP, stores the cart's quoted id, and writes saved address fields, so
 * CeckOutActivity and PaymentActivity start from that state. Results are checked on two sides. One
 * is the screen and the Intents Robolectric records. The other is what the server kept: the cart's
 * shipping address and coupon, or its order list. The totals throughout are a 12.0 subtotal plus
 * 1.5 shipping, which gives 13.5.
 */
package com.norvelor.norvelor_app

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.norvelor.norvelor_app.activities.CeckOutActivity
import com.norvelor.norvelor_app.activities.DonCODPayment
import com.norvelor.norvelor_app.activities.MainActivity
import com.norvelor.norvelor_app.activities.PaymentActivity
import com.norvelor.norvelor_app.activities.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    /**
     * Lazy, so the application and preferences are looked up only when a test first uses them,
     * inside Robolectric's environment.
     */
    private val app by lazy { RuntimeEnvironment.getApplication() }
    private val prefs by lazy { app.getSharedPreferences("norvelor_sharedpref", Context.MODE_PRIVATE) }

    @Before
    fun start() {
        Shop.server
    }

    /** A guest cart on the stand-in holding one Block Tower (12 KWD), stored as MainActivity stores it. */
    private fun guestCartWithItem(): String {
        val base = System.getProperty("shop.url") + "/index.php/rest/V1/guest-carts"
        // Sends a JSON POST and returns the raw response body. For an error status,
        // HttpURLConnection's inputStream throws, which fails the test during setup.
        fun post(url: String, body: String) = (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(body.toByteArray()) }
            inputStream.bufferedReader().readText()
        }
        // Posting to guest-carts with an empty body creates a cart. The reply is a JSON string, so
        // it still carries its quotes.
        val quoted = post(base, "")
        val id = quoted.trim('"')
        post("$base/$id/items", """{"cart_item":{"sku":"BLOCK-TOWER","qty":1,"quote_id":"$id"}}""")
        // Stores the quoted form and returns the bare id for server lookups. commit writes
        // synchronously, so the activity built next already sees the value.
        prefs.edit().putString("guest_quotes", quoted).commit()
        return id
    }

    /**
     * Fills the profile keys the checkout form pre-fills from, using the key names exactly as
     * written, lasname included.
     */
    private fun saveAddress() = prefs.edit().putString("firstname", "Sara").putString("lasname", "Ali")
        .putString("email", "sara@example.com").putString("phone", "5551234567").putString("area", "Salmiya")
        .putString("street", "Main").putString("block", "4").putString("apartment", "2").putString("building", "7")
        .commit()

    private fun <T : Activity> open(c: Class<T>, i: Intent = Intent(app, c)) = Robolectric.buildActivity(c, i).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Waits with peekNextStartedActivity, which leaves the Intent in place, and then takes it with
     * nextStartedActivity once the asynchronous server call has led to a new screen.
     */
    private fun Activity.started(): Intent {
        waitFor("next screen") { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }
    /**
     * The shipping_address the app posted for the cart, read from the server's stored address
     * information.
     */
    private fun shipping(id: String) = Shop.server.carts[id]!!.addressInformation.getAsJsonObject("shipping_address")

    @Test
    fun checkoutPrefillsPicksDateAndSlotAndOpensPaymentWithTotals() {
        val id = guestCartWithItem()
        saveAddress()
        val a = open(CeckOutActivity::class.java)
        assertEquals("Sara", a.text(R.id.checkoutfirstnameet))
        assertEquals("Ali", a.text(R.id.checkoutlastnameet))
        assertEquals("5551234567", a.text(R.id.checkoutphoneet))
        // The house field is filled from the saved building value.
        assertEquals("7", a.text(R.id.checkouthouseet))
        // An edited first name must reach both the posted address and the saved preferences.
        a.findViewById<EditText>(R.id.checkoutfirstnameet).setText("Mona")

        a.findViewById<TextView>(R.id.datepickercheckout).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so month 0 appears as 01 in the label, which is in
        // month/day/year order.
        picker.updateDate(2030, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Order date: 01/15/2030", a.text(R.id.datepickercheckout))

        a.findViewById<TextView>(R.id.from1to5).performClick()
        val selected = app.getColor(R.color.mainColor)
        // Reads a slot's background fill colour. The picked slot takes mainColor; the other slots
        // keep a different colour.
        fun color(id: Int) = (a.findViewById<TextView>(id).background as GradientDrawable).color!!.defaultColor
        assertEquals(selected, color(R.id.from1to5))
        assertNotEquals(selected, color(R.id.from9to1))

        a.findViewById<Button>(R.id.checkoutcontinuebtn).performClick()
        val next = a.started()
        assertEquals(PaymentActivity::class.java.name, next.component!!.className)
        // The totals arrive as strings: grand_total 13.5 is the 12.0 subtotal plus 1.5 shipping.
        assertEquals("13.5", next.getStringExtra("grand_total"))
        assertEquals("1.5", next.getStringExtra("shipping_amount"))
        assertEquals("12.0", next.getStringExtra("subtotal"))
        val sent = shipping(id)
        assertEquals("Mona", sent["firstname"].asString)
        val street = sent.getAsJsonArray("street")[0].asString
        // The chosen date and delivery slot ride inside the first street line of the posted
        // address. The assertion message prints the actual street if the check fails.
        assertTrue(street, street.contains("01/15/2030") && street.contains("from 1 pm to 5 pm"))
        assertEquals("Mona", prefs.getString("firstname", null))
    }

    @Test
    fun checkoutShowsOnlyTheFirstMissingFieldsError() {
        val a = open(CeckOutActivity::class.java)
        val first = a.findViewById<EditText>(R.id.checkoutfirstnameet)
        val last = a.findViewById<EditText>(R.id.checkoutlastnameet)
        val area = a.findViewById<EditText>(R.id.checkoutareaet)
        val btn = a.findViewById<Button>(R.id.checkoutcontinuebtn)
        // Validation stops at the first empty field. Only first name gets an error at first, and
        // after it is filled only last name does.
        btn.performClick()
        assertEquals("First name is required", first.error.toString())
        assertNull(last.error)
        first.setText("Sara")
        btn.performClick()
        assertEquals("Last name is required", last.error.toString())
        assertNull(area.error)
        // Idles the looper first so no queued navigation can still be pending when the test
        // asserts that nothing started.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun sendToFriendPostsTheFriendsAddress() {
        val id = guestCartWithItem()
        saveAddress()
        val a = open(CeckOutActivity::class.java)
        // Tapping notasf switches the form to a friend's address: the friend fields and asf
        // appear, and notasf hides.
        a.findViewById<View>(R.id.notasf).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.friendlayout).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.asf).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.notasf).visibility)
        mapOf(R.id.friendnameet to "Huda", R.id.friendphoneet to "5559876543", R.id.friendareaet to "Hawally",
            R.id.friendblock to "9", R.id.friendstreetet to "Gulf", R.id.friendhoousebuilding to "12")
            .forEach { (v, s) -> a.findViewById<EditText>(v).setText(s) }
        a.findViewById<Button>(R.id.checkoutcontinuebtn).performClick()
        assertEquals(PaymentActivity::class.java.name, a.started().component!!.className)
        val sent = shipping(id)
        assertEquals("Huda", sent["firstname"].asString)
        assertEquals("Hawally", sent["city"].asString)
        assertEquals("5559876543", sent["telephone"].asString)
        // The friend's name, area and phone replace the sender's in the posted address, but the
        // email still comes from the saved profile.
        assertEquals("sara@example.com", sent["email"].asString)
        assertTrue(sent.getAsJsonArray("street")[0].asString.startsWith("street : Gulf, Block # :9, Building Hose # :12"))
    }

    /**
     * Opens PaymentActivity with no extras after saving the address, then waits until the order
     * total shows 13.5 KWD, the sign that the cart totals have loaded.
     */
    private fun payment(): PaymentActivity {
        saveAddress()
        val p = open(PaymentActivity::class.java)
        waitFor("totals") { p.text(R.id.paymentmethodordertotal) == "13.5 KWD" }
        return p
    }

    @Test
    fun paymentShowsTotalsAndCashOnDeliveryPlacesTheOrder() {
        val id = guestCartWithItem()
        val p = payment()
        assertEquals("1.5 KWD", p.text(R.id.paymentshippingfeetv))
        assertEquals("12.0 KWD", p.text(R.id.paymenttotaltv))
        // Without a pass through checkout, the cart's shipping address holds only the saved
        // street, with no date or slot added.
        assertEquals("Main", shipping(id).getAsJsonArray("street")[0].asString)
        // no method chosen: the server refuses, the user is told and the cart stays stored
        p.findViewById<Button>(R.id.paymentmethdplaceorder).performClick()
        // The toast is the only sign of the refusal. guest_quotes staying in place shows the cart
        // is kept after a failure.
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "The order could not be placed" }
        assertTrue(prefs.contains("guest_quotes"))
        p.findViewById<RadioButton>(R.id.radiocode).isChecked = true
        p.findViewById<Button>(R.id.paymentmethdplaceorder).performClick()
        val done = p.started()
        assertEquals(DonCODPayment::class.java.name, done.component!!.className)
        // With cash on delivery chosen, the server records an order for this cart and guest_quotes
        // is removed.
        assertTrue(Shop.server.orders.any { it.cartId == id && it.method == "cashondelivery" })
        assertFalse(prefs.contains("guest_quotes"))
        val cod = open(DonCODPayment::class.java, done)
        cod.findViewById<Button>(R.id.codcontinuebtn).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(cod).nextStartedActivity.component!!.className)
    }

    @Test
    fun couponWrongCodeShowsErrorAndSave10LowersTheTotal() {
        val id = guestCartWithItem()
        val p = payment()
        val code = p.findViewById<EditText>(R.id.applycopunet)
        code.setText("NOPE")
        p.findViewById<Button>(R.id.applycopunbtn).performClick()
        waitFor("coupon error") { code.error != null }
        assertEquals("Invalid coupon code", code.error.toString())
        assertEquals("13.5 KWD", p.text(R.id.paymentmethodordertotal))
        code.setText("SAVE10")
        p.findViewById<Button>(R.id.applycopunbtn).performClick()
        // The expected 12.3 equals 13.5 minus 1.2, which is a tenth of the 12.0 subtotal. The
        // server also records the code on the cart.
        waitFor("discounted total") { p.text(R.id.paymentmethodordertotal) == "12.3 KWD" }
        assertEquals("SAVE10", Shop.server.carts[id]!!.coupon)
    }

    @Test
    fun knetOpensThePaymentPageForTheTotal() {
        val id = guestCartWithItem()
        val p = payment()
        p.findViewById<RadioButton>(R.id.radioknet).isChecked = true
        p.findViewById<Button>(R.id.paymentmethdplaceorder).performClick()
        val web = p.started()
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // KNET passes the total as a string under the amouont extra, and the server lists a knet
        // order for the cart.
        assertEquals("13.5", web.getStringExtra("amouont"))
        assertTrue(Shop.server.orders.any { it.cartId == id && it.method == "knet" })
        val w = open(WebViewActivity::class.java, web)
        // The web view loads the shop's KNET page with the amount as its query parameter.
        assertEquals(System.getProperty("shop.url") + "/knet/pay?amount=13.5",
            shadowOf(w.findViewById<WebView>(R.id.paymentwebview)).lastLoadedUrl)
    }
}
