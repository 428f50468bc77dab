/*
 * Login-screen tests from a start without a stored session: a QR code rejected and then accepted
 * on the NAS side, and a password login after a LAN scan. The toasts are read through ShadowToast
 * and checked against the app's strings. page returns the content fragment, which shows whether
 * the app is still on login or on the tabs.
 */
package com.beldenex.nastv

import androidx.fragment.app.FragmentActivity
import com.beldenex.nastv.ui.fragment.LoginFragment
import com.beldenex.nastv.ui.tab.MainTabFragment
import com.beldenex.tv.account.AccountHolder
import nasstub.NasStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class LoginTest {
    @get:Rule
    val app = NasTv()

    private fun page() =
        (app.tv.activity() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.content)

    private fun keys(vararg keys: String) = keys.forEach { app.tv.press(it) }

    @Test
    fun qrLoginRejectedThenAcceptedLandsOnTheTabs() {
        keys("DPAD_CENTER") // agree to the terms: the code shows
        // approveQr is polled until it returns true, once the code shown can be answered.
        assertTrue(app.tv.waitFor({ app.nas.approveQr(false) }, 10000))
        app.tv.idle(500)
        assertEquals(app.tv.activity().getString(R.string.login_reject), ShadowToast.getTextOfLatestToast())
        assertTrue(page() is LoginFragment)

        assertTrue(app.tv.waitFor({ app.nas.approveQr(true) }, 10000))
        assertTrue(app.tv.waitFor({ page() is MainTabFragment }, 10000))
        // After acceptance, AccountHolder holds the NAS's user name.
        assertTrue(app.tv.waitFor({ AccountHolder.instance.uname() == NasStub.USER_NAME }, 5000))
    }

    /** To the password pane, whose first visit scans for the NAS; the one found is picked. */
    private fun scanAndPickTheNas() {
        // UP, then CENTER opens the password pane; its first visit starts the scan.
        keys("DPAD_UP", "DPAD_CENTER")
        // A row with "SN: " means the scan found the NAS.
        assertTrue(app.tv.waitFor({ app.tv.texts().any { it.contains("SN: ") } }, 10000))
        keys("DPAD_CENTER")
    }

    private fun logIn(name: String, password: String) {
        // The name goes into the focused field, DOWN moves to the password, and DOWN then CENTER
        // presses login; the idle lets the reply and toast arrive.
        app.tv.type(name)
        keys("DPAD_DOWN")
        app.tv.type(password)
        keys("DPAD_DOWN", "DPAD_CENTER")
        app.tv.idle(1500)
    }

    @Test
    fun lanLoginAfterAScanLandsOnTheTabs() {
        scanAndPickTheNas()
        logIn(NasStub.USER_NAME, NasStub.PASSWORD)
        assertTrue(app.tv.waitFor({ page() is MainTabFragment }, 10000))
    }

    @Test
    fun lanLoginTellsAnEmptyFieldFromAWrongPassword() {
        scanAndPickTheNas()
        logIn(NasStub.USER_NAME, "")
        // An empty password gives the check-the-fields toast, not the wrong-password one.
        assertEquals(app.tv.activity().getString(R.string.login_internal_check_name_pass), ShadowToast.getTextOfLatestToast())
        // Two UP presses take the focus from the login button back to the name field.
        keys("DPAD_UP", "DPAD_UP")
        logIn(NasStub.USER_NAME, "wrong")
        assertEquals(app.tv.activity().getString(R.string.login_internal_name_pass_error), ShadowToast.getTextOfLatestToast())
        assertTrue(page() is LoginFragment)
    }
}
