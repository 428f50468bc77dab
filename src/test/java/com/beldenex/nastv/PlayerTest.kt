/*
 * Robolectric tests that drive the logged-in app as a TV remote would and check video playback
 * from the NAS through the `app` rule. They cover resuming where a film was left, and the messages
 * shown for a missing file, a members-only film and a cloud film whose address fails. Each test
 * waits on the screen, the latest toast or the player's position, never on fixed results.
 */
package com.beldenex.nastv

import io.flutter.plugins.exoplayer.ExoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.player.PlayerHelper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PlayerTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    @Test
    fun aVideoPlaysFromTheNasAndResumesWhereItWasLeft() {
        app.openVideo("Sample.Film.2021.mp4")
        // The position is read only once playback is past 8000 ms, so a later resume can be told
        // apart from a restart at zero.
        val left = app.playingPast(8000).currentPosition
        // Each press is made only while the player is on top, so a spare press never reaches the
        // page underneath.
        repeat(3) { if (app.tv.activity() is ExoPlayerActivity) app.tv.press("BACK") } // (hides the bar,) warns, leaves
        assertTrue(app.tv.activity() !is ExoPlayerActivity)

        // The folder list is still showing after leaving, so openVideo finds the name on screen
        // and only clicks it.
        app.openVideo("Sample.Film.2021.mp4")
        // past the place left long before it could have played there from the start
        assertTrue(app.tv.waitFor({ (app.exo()?.currentPosition ?: 0) >= left - 1000 }, 3000))
    }

    @Test
    fun aMissingFileIsToldByItsStatus() {
        // The names go through PlayerHelper directly, so the Files page is never opened.
        app.play("Gone.2020.mp4") // listed, then deleted on the NAS
        assertTrue(app.tv.waitFor({ ShadowToast.getTextOfLatestToast() == "文件不存在或已被删除" }, 15000))
    }

    @Test
    fun aVipOnlyFilmIsRefusedAndTheRefreshAsksTheNasAgain() {
        // The film is built by hand, so its fields, not a NAS listing, decide how PlayerHelper
        // treats it.
        val film = SdkFilmsDetail().apply { absolutePath = "/影视/Sample.Film.2021.mp4"; scrape_source = 2; ftype = 2 }
        PlayerHelper.playFilms(app.tv.activity(), film, listOf(film), 0)
        assertTrue(app.tv.waitFor({ app.tv.texts().contains("该内容仅限会员观看") }, 15000))
        // The extra half second lets a player screen that opened late show up before the check
        // that none did.
        app.tv.idle(500)
        assertTrue(app.tv.activity() !is ExoPlayerActivity)
        app.click("刷新会员状态")
        assertTrue(app.tv.waitFor({ ShadowToast.getTextOfLatestToast() == "会员状态已刷新" }, 5000))
        // After the refresh, no dialog remains open over the page.
        assertEquals(null, app.tv.dialog())
    }

    @Test
    fun aCloudFilmWhoseAddressFailsIsTold() {
        val film = SdkFilmsDetail().apply { absolutePath = "/影视/Sample.Film.2021.mp4"; storageType = "Mobile139"; ftype = 2 }
        PlayerHelper.playFilms(app.tv.activity(), film, listOf(film), 0) // this NAS has no cloud drive to ask
        assertTrue(app.tv.waitFor({ ShadowToast.getTextOfLatestToast() == "网络错误，请检查网络连接" }, 15000))
    }
}
