/*
 * Drives sign up and sign in through Robolectric against a local stub shop server. Each test
 * builds the real activities, types into their fields and clicks. It then checks field errors,
 * toasts, the next started activity, the email saved in shared preferences, and what the stub
 * recorded. Replies come back asynchronously, so tests wait on a condition with waitFor, or sleep
 * and idle the main looper, before asserting.
 */
package com.norvelor.norvelor_app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvelor.norvelor_app.activities.LoginActivity
import com.norvelor.norvelor_app.activities.MainActivity
import com.norvelor.norvelor_app.activities.SignupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import shopstub.ShopServer

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * It has 12 characters with lower, upper, digit and symbol, so the score is 4 + 1 = 5, which
     * PasswordStrength rates very strong.
     */
    private val strong = "Abcdef1@xyz9"

    @Before
    fun shop() {
        // Reading the property is the only setup done before each test.
        Shop.server
    }

    /**
     * Null when nothing was saved, which is how tests show that a failed attempt stored no email.
     */
    private fun saved(): String? = RuntimeEnvironment.getApplication()
        .getSharedPreferences("norvelor_sharedpref", Context.MODE_PRIVATE).getString("fullname_key", null)

    /**
     * Opens the profile tab on a fresh main screen and idles the looper so the tab switch
     * completes before the click; returns the intent that the click started.
     */
    private fun profileOpens(button: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.navigation_profile
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(button).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * The default names let a test vary only the email and password.
     */
    private fun signup(intent: Intent?, email: String, password: String, first: String = "Sara", last: String = "Ali"): SignupActivity {
        val a = Robolectric.buildActivity(SignupActivity::class.java, intent).setup().get()
        for ((id, text) in listOf(R.id.signupemailtv to email, R.id.signuppasswordtv to password,
                R.id.signupfirstnametv to first, R.id.signuplastnametv to last)) a.findViewById<EditText>(id).setText(text)
        a.findViewById<View>(R.id.signupconfirmbtn).performClick()
        return a
    }

    private fun error(a: Activity, id: Int): String? = a.findViewById<EditText>(id).error?.toString()

    @Test
    fun signupFromProfilePostsCustomerThenMainWelcomesThem() {
        val toSignup = profileOpens(R.id.signupprofilebtn)
        assertEquals(SignupActivity::class.java.name, toSignup.component!!.className)
        val a = signup(toSignup, "new.buyer@example.com", strong)
        // The main screen starts only after the POST answers, so the test waits for it instead of
        // checking at once.
        waitFor("main") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("Sara", Shop.server.customers["new.buyer@example.com"]!!.firstname)
        assertEquals("new.buyer@example.com", saved())

        // A second main screen reads the saved email and greets the user on the sign-up button.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.navigation_profile
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Welcome new.buyer@example.com", main.findViewById<Button>(R.id.signupprofilebtn).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.logoutprofilebtn).visibility)
    }

    @Test
    fun signupFieldErrors() {
        // With every field blank, each field gets its own error, so sign up checks all fields
        // instead of stopping at the first.
        val blank = signup(null, "", "", "", "")
        assertEquals("Invalid email address", error(blank, R.id.signupemailtv))
        assertEquals("First name is required", error(blank, R.id.signupfirstnametv))
        assertEquals("Last name is required", error(blank, R.id.signuplastnametv))
        // The strength rating is checked last, so an empty or short password shows it.
        assertEquals("Weak password", error(blank, R.id.signuppasswordtv))
        // Ab1@xyz mixes all four kinds but has 7 characters, under 8, so it is still weak.
        assertEquals("Weak password", error(signup(null, "a@b.com", "Ab1@xyz"), R.id.signuppasswordtv))

        // With the default names filled in, only the email field carries an error.
        val badEmail = signup(null, "not-an-email", "abcdefgh")
        assertEquals("Invalid email address", error(badEmail, R.id.signupemailtv))
        assertNull(error(badEmail, R.id.signupfirstnametv))
        assertNull(error(badEmail, R.id.signuplastnametv))
    }

    @Test
    fun signupShowsPasswordStrengthLevels() {
        // Worked ratings: abcdefgh has 1 kind, so weak; abcdefg1 has 2, so medium; Abcdefg1 has 3,
        // so strong; abcdefgh1234 has 2 kinds + 1 for 12 characters = 3, so strong.
        for ((password, shown) in listOf("abcdefgh" to "Weak password", "abcdefg1" to "Medium password",
                "Abcdefg1" to "Strong password", "abcdefgh1234" to "Strong password")) {
            // The email is left empty, and the password's rating still shows.
            val a = signup(null, "", password)
            assertEquals(password, shown, error(a, R.id.signuppasswordtv))
        }
    }

    @Test
    fun signupWithTakenEmailIsRefusedAndInvalidFieldsPostNothing() {
        // Pre-registering the email makes the stub refuse the sign-up.
        Shop.server.customers["taken@example.com"] = ShopServer.Customer().apply { email = "taken@example.com"; password = "x" }
        val taken = signup(null, "taken@example.com", strong, "Other")
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Sign up failed. Check your details or use another email." }
        assertNull(shadowOf(taken).nextStartedActivity)
        // with a very strong password, an invalid email or an empty name still stops the sign up
        for ((email, first) in listOf("layla.example.com" to "Layla", "layla@example.com" to "")) {
            val a = signup(null, email, strong, first)
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            // The count stays at the one log left by the refused attempt above, showing that
            // neither invalid form sent a request.
            assertEquals(1, ShadowLog.getLogsForTag("VOLLEYresp").size)
            assertNull(shadowOf(a).nextStartedActivity)
        }
        assertNull(saved())
        // The refused sign-up did not overwrite the existing customer's first name.
        assertEquals(null, Shop.server.customers["taken@example.com"]!!.firstname)
        assertNull(Shop.server.customers["layla@example.com"])
    }

    private fun login(intent: Intent?, email: String, password: String): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        a.findViewById<EditText>(R.id.loginemailet).setText(email)
        a.findViewById<EditText>(R.id.loginpasswordet).setText(password)
        a.findViewById<View>(R.id.loginbtn).performClick()
        return a
    }

    @Test
    fun loginFromProfileSavesEmailAndOpensMain() {
        // Registers the customer in the stub with the same strong password that the login will
        // send.
        Shop.server.customers["known@example.com"] = ShopServer.Customer().apply { email = "known@example.com"; password = strong }
        val toLogin = profileOpens(R.id.signinprofilebtn)
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        val a = login(toLogin, "known@example.com", strong)
        waitFor("main") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("known@example.com", saved())
        // The stub issued a token for this email, showing the request reached the token endpoint.
        assertTrue(Shop.server.tokens.containsValue("known@example.com"))
    }

    @Test
    fun loginErrors() {
        // "known" has no domain part, so it fails the email pattern before any request is made.
        assertEquals("Invalid email address", error(login(null, "known", strong), R.id.loginemailet))
        assertEquals("Password is required", error(login(null, "known@example.com", ""), R.id.loginpasswordet))

        Shop.server.customers["refused@example.com"] = ShopServer.Customer().apply { email = "refused@example.com"; password = strong }
        // The email is right but the password is wrong, so the stub refuses and the error listener
        // marks the password field.
        val a = login(null, "refused@example.com", "Wrong1@pass")
        // Waits because the error is set only when the refusal arrives.
        waitFor("refusal") { error(a, R.id.loginpasswordet) != null }
        assertEquals("Wrong email or password", error(a, R.id.loginpasswordet))
        assertNull(shadowOf(a).nextStartedActivity)
        assertNull(saved())
    }
}
