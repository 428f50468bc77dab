/*
 * Starts the app with no stored session on a landscape television screen and checks that the
 * activity's content container holds the login fragment.
 */
package com.beldenex.nastv

import androidx.fragment.app.FragmentActivity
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
class AppStartTest {
    /**
     * Without loggedIn, NasTv stores no "user" in MMKV before launch, so the app has no session to
     * restore.
     */
    @get:Rule
    val app = NasTv()

    @Test
    fun startShowsTheLoginScreenWithoutAStoredSession() {
        val main = app.tv.activity() as FragmentActivity
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content) is LoginFragment)
    }
}
