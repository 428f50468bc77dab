package com.beldenex.nastv

import com.beldenex.nastv.ui.fragment.LoginFragment
import mmkvshadow.ShadowMMKV
import nasstub.NasStub
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tvhost.Tv
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AppStartTest {
    private lateinit var nas: NasStub
    private lateinit var tv: Tv

    @Before
    fun setUp() {
        ShadowMMKV.reset()
        nas = NasStub.start(Files.createTempDirectory("nas"), 80, 90)
        System.setProperty("nastv.fixedHost", "127.0.0.1")
        tv = Tv.launch()
    }

    @After
    fun tearDown() {
        tv.close()
        nas.stop()
    }

    @Test
    fun startShowsTheLoginScreenWithoutAStoredSession() {
        val main = tv.activity() as androidx.fragment.app.FragmentActivity
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content) is LoginFragment)
        assertTrue(tv.texts().any { it.contains(main.getString(R.string.login_scan_with_phone)) })
    }
}
