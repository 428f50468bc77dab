package com.beldenex.nastv

import androidx.fragment.app.FragmentActivity
import com.beldenex.nastv.ui.activity.DisconnectActivity
import com.beldenex.nastv.ui.activity.MainActivity
import com.beldenex.nastv.ui.fragment.LoginFragment
import com.beldenex.nastv.ui.tab.MainTabFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SessionTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    private fun page() =
        (app.tv.activity() as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.content)

    @Test
    fun aSessionTheNasCallsInvalidLeadsBackToTheLoginScreen() {
        assertTrue(app.tv.waitFor({ page() is MainTabFragment }, 10000))
        app.nas.invalidateSessions()
        app.tv.advance(26000) // the server selection checks the NAS again
        app.tv.advance(4500) // the logout's own wait
        assertTrue(app.tv.waitFor({ page() is LoginFragment }, 10000))
    }

    @Test
    fun aLostNasShowsTheDisconnectScreenUntilItIsBack() {
        assertTrue(app.tv.waitFor({ page() is MainTabFragment }, 10000))
        app.nas.setNasGone(true)
        app.tv.advance(26000)
        assertTrue(app.tv.waitFor({ app.tv.activity() is DisconnectActivity }, 10000))
        app.nas.setNasGone(false)
        app.tv.press("DPAD_CENTER") // retry
        app.tv.advance(26000) // the server selection finds the NAS again
        app.tv.advance(10500) // the screen's next check
        assertTrue(app.tv.waitFor({ app.tv.activity() is MainActivity && page() is MainTabFragment }, 10000))
    }
}
