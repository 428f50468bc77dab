/*
 * Tests of the video player's control bar, run on one film opened in @Before and already playing.
 * The buttons are clicked directly, and the panels they open are driven by label through
 * app.click. Effects are read from ExoPlayer's selected tracks, its playback parameters, the
 * aspect frame and the system clock view. R here is the player plugin's, so the ids are its
 * layout's.
 */
package com.beldenex.nastv

import android.view.View
import android.widget.TextView
import androidx.media3.common.C
import io.flutter.plugins.exoplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PlayerControlsTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    @Before
    fun play() {
        app.openVideo("Sample.Film.2021.mp4")
        app.playingPast()
    }

    /** "language|id" of the playing track of the type, or null. */
    private fun selected(type: Int): String? = app.exo()!!.currentTracks.groups.filter { it.type == type }
        .flatMap { g -> (0 until g.length).filter { g.isTrackSelected(it) }.map { g.getTrackFormat(it) } }
        .map { it.language + "|" + it.id }.firstOrNull()

    /** A button of the control bar, as ENTER on it. */
    private fun button(id: Int) {
        // performClick opens the panel without key navigation; the idle lets it show.
        app.tv.activity().findViewById<View>(id).performClick()
        app.tv.idle(500)
    }

    @Test
    fun anAudioTrackIsChosen() {
        val before = selected(C.TRACK_TYPE_AUDIO)!!
        button(R.id.btn_audio)
        // the panel's rows follow its title; the playing track's row has the focus
        val rows = app.tv.texts().dropWhile { it != "[dialog]" }.drop(2)
        // The first row without "> " is a track other than the playing one.
        app.click(rows.first { !it.startsWith("> ") })
        assertTrue(app.tv.waitFor({ selected(C.TRACK_TYPE_AUDIO) != before }, 5000))
    }

    @Test
    fun aSubtitleFromTheNasShowsAsTheTextTrack() {
        button(R.id.btn_text)
        app.click("从 NAS 加载字幕")
        assertTrue(app.tv.waitFor({ app.tv.texts().contains("Sample.Film.2021.srt") }, 5000))
        // BACK in a subfolder goes up one level; in a top folder (/影片) it closes the picker
        for ((row, shown) in listOf("返回上一级" to "影片", "影片" to "长河 (2022)", "长河 (2022)" to "当前路径：/影片/长河 (2022)")) {
            app.click(row)
            assertTrue(app.tv.waitFor({ app.tv.texts().contains(shown) }, 5000))
        }
        // BACK in the subfolder goes up to "/影片"; the next BACK, at a top folder, closes the
        // picker.
        app.tv.press("BACK")
        assertTrue(app.tv.waitFor({ app.tv.texts().containsAll(listOf("当前路径：/影片", "长河 (2022)")) }, 5000))
        app.tv.press("BACK")
        assertEquals(null, app.tv.dialog())
        button(R.id.btn_text)
        app.click("从 NAS 加载字幕")
        assertTrue(app.tv.waitFor({ app.tv.texts().contains("Sample.Film.2021.srt") }, 5000))
        app.click("Sample.Film.2021.srt")
        // The text track's id ends with the subtitle's path once it is loaded, which can take up
        // to 15 s.
        assertTrue(app.tv.waitFor({ selected(C.TRACK_TYPE_TEXT)?.endsWith("/Sample.Film.2021.srt") == true }, 15000))
    }

    @Test
    fun aSubtitleFoundOnlineShowsAsTheTextTrack() {
        button(R.id.btn_text)
        app.click("在线下载字幕")
        assertTrue(app.tv.waitFor({ app.tv.texts().contains("Sample.Film.2021.en.srt") }, 5000))
        app.click("Sample.Film.2021.en.srt")
        assertTrue(app.tv.waitFor({ selected(C.TRACK_TYPE_TEXT)?.endsWith("/Sample.Film.2021.en.srt") == true }, 15000))
    }

    @Test
    fun aSearchShorterThanFourCharactersIsRefused() {
        button(R.id.btn_text)
        app.click("在线下载字幕")
        // The result is not asserted; the wait only lets the search panel fill before typing.
        app.tv.waitFor({ app.tv.texts().contains("Sample Film") }, 5000)
        app.tv.type("abc") // into the search field, which has the focus
        app.click("搜索")
        // A three-character query is refused with a toast, and no search is made.
        assertEquals("关键字至少需要 4 个字符", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSpeedIsApplied() {
        button(R.id.btn_speed)
        app.click("1.5X")
        // The speed applies at once, and the label shows on the bar.
        assertEquals(1.5f, app.exo()!!.playbackParameters.speed)
        assertTrue(app.tv.texts().contains("1.5X"))
    }

    @Test
    fun anAspectRatioIsApplied() {
        button(R.id.btn_aspect)
        app.click("4:3")
        val frame = app.tv.activity().findViewById<View>(R.id.aspect)
        // 4/3 is about 1.333; the frame's ratio may be off by 0.02 for pixel rounding.
        assertEquals(4f / 3, frame.width.toFloat() / frame.height, 0.02f)
    }

    @Test
    fun leavingAPausedFilmStopsItsClock() {
        val player = app.tv.activity()
        // The bar hides itself during playback; the test starts from that state.
        assertTrue(app.tv.waitFor({ player.findViewById<View>(R.id.bottom_bar).visibility == View.GONE }, 10000))
        app.tv.press("DPAD_CENTER") // pauses; the controls and their clock stay up
        // isDestroyed stops the presses once the activity has gone.
        repeat(3) { if (!player.isDestroyed) app.tv.press("BACK") } // hides the bar, warns, leaves
        val clock = player.findViewById<TextView>(R.id.tv_sys_time).text.toString()
        app.tv.idle(1000)
        // After a second of idle and a second of advanced clock, unchanged text shows the clock
        // stopped updating.
        app.tv.advance(1000)
        assertEquals(clock, player.findViewById<TextView>(R.id.tv_sys_time).text.toString())
    }
}
