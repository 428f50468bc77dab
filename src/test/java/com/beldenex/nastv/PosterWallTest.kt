/*
 * Helpers on Tv and NasTv that read the screen's texts and steer focus with keys, followed by
 * tests of the poster wall. The tests cover scraping a folder through the add-folder dialog,
 * removing that task, the "continue watching" row and the empty state. Most tests begin with
 * posterWall() and move focus with moveTo before pressing DPAD_CENTER. Some also use
 * refreshedWall, which has the NAS scan the films folder first and then refreshes the wall.
 */
package com.beldenex.nastv

import com.beldenex.nastv.ui.activity.MainActivity
import io.flutter.plugins.exoplayer.ExoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tvhost.Tv

/** Whether a text on the screen holds text. */
fun Tv.shows(text: String) = texts().any { it.contains(text) }

/** Presses key until text (or one of others) has the focus, at most 12 presses; whether it got it. */
fun Tv.moveTo(text: String, key: String, vararg others: String): Boolean {
    // Each round first waits up to 300 ms for the focus to land, so a slow screen is not pressed
    // past its target.
    for (i in 0..12) {
        // The match is exact on the focused text, unlike shows, which accepts any text containing
        // the given one.
        if (waitFor({ (listOf(text) + others).any { texts().contains("> $it") } }, 300)) {
            return true
        }
        press(key)
    }
    return false
}

/**
 * Pauses the film once it plays (the data's clips are short: at their end the player goes on to the next film), then
 * presses BACK until the app shows the tabs again (the player takes two in a row).
 */
fun NasTv.backToTabs() {
    // Waiting for playback past 300 ms makes sure the centre press below pauses a playing film
    // instead of arriving before playback starts.
    playingPast(300)
    tv.press("DPAD_CENTER")
    for (i in 0..5) {
        if (tv.activity() is MainActivity) {
            return
        }
        tv.press("BACK")
        // The player needs two presses in a row, so a second one follows while it is still on top.
        if (tv.activity() is ExoPlayerActivity) {
            tv.press("BACK")
        }
        tv.waitFor({ tv.activity() is MainActivity }, 1000)
    }
    assertTrue(tv.activity() is MainActivity)
}

/** The first card of the poster wall's "continue watching" row, or its "nothing watched" line. */
fun Tv.watching() = texts().let { it.getOrNull(it.indexOf("继续观看") + 1)?.removePrefix("> ") }

/** From the start (the Recent tab), over to the poster wall. */
fun Tv.posterWall() {
    assertTrue(waitFor({ texts().contains("> 最近") }, 5000))
    // One press to the right takes the focus from the Recent tab to the poster wall.
    press("DPAD_RIGHT")
    assertTrue(waitFor({ texts().contains("> 海报墙") }, 3000))
    // The pause gives the wall's rows time to load before the caller reads them.
    idle(1000)
}

/** Job 15 (the poster wall's rows, empty state) and job 19 (scraping) of the poster wall. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PosterWallTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    /** The NAS scanned the films folder after the wall was shown: "refresh posters" brings them in. */
    private fun refreshedWall(tv: Tv) {
        // The scan is run on the NAS before the wall is opened, so the wall stays stale until the
        // refresh button below is pressed.
        app.scrape("/影片")
        tv.posterWall()
        // Down reaches the add-folder button, and right then reaches the refresh button beside it.
        assertTrue(tv.moveTo("添加文件夹", "DPAD_DOWN") && tv.moveTo("刷新海报", "DPAD_RIGHT"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.shows("最近添加") && tv.shows("山海之间") }, 5000))
    }

    @Test
    fun aFolderScrapedFromTheDialogFillsThePosterWall() {
        val tv = app.tv
        tv.posterWall()
        assertTrue(tv.moveTo("添加文件夹", "DPAD_DOWN"))
        tv.press("DPAD_CENTER")
        // The dialog opens with the focus on its own add-folder button, and the first centre press
        // below opens the folder picker.
        assertTrue(tv.waitFor({ tv.texts().contains("> 添加文件夹") && tv.dialog() != null }, 3000))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.shows("/影片") }, 3000))
        assertTrue(tv.moveTo("/影片", "DPAD_DOWN"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.shows("当前位置：/影片") && tv.shows("/影片/长河 (2022)") }, 3000))
        assertTrue(tv.moveTo("确定", "DPAD_DOWN"))
        tv.press("DPAD_CENTER")
        // 8 videos in the folder and its series folder; 7 are matched by their .nfo
        assertTrue(tv.waitFor({ tv.shows("影片  |  7/8") && tv.shows("已完成") }, 5000))
        // Back closes the dialog so the wall can show the new rows.
        tv.press("BACK")
        // the rows: recent films, genres and picture qualities found in the files, recommended
        assertTrue(tv.waitFor({ listOf("最近添加", "山海之间", "悬疑", "4K", "HDR", "为你推荐").all { tv.shows(it) } }, 5000))
    }

    @Test
    fun aTaskRemovedTakesItsFilmsOffTheWall() {
        val tv = app.tv
        refreshedWall(tv)
        // After the refresh the focus sits on the refresh button, so the add-folder button is to
        // its left.
        assertTrue(tv.moveTo("添加文件夹", "DPAD_LEFT"))
        tv.press("DPAD_CENTER")
        // The task row names the folder and its matched and total counts, the same 7 of 8 as in
        // the first test.
        assertTrue(tv.moveTo("影片  |  7/8", "DPAD_UP"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.shows("移除文件夹") }, 3000))
        tv.press("DPAD_CENTER")
        // Toasts appear among the screen texts with a "[toast]" prefix.
        assertTrue(tv.waitFor({ tv.shows("[toast] 已移除文件夹") }, 3000))
        assertFalse(tv.shows("影片  |"))
        tv.press("BACK")
        assertTrue(tv.waitFor({ tv.shows("海报墙还没有影片") }, 3000))
    }

    @Test
    fun theWatchingRowShowsWhatWasPlayed() {
        val tv = app.tv
        refreshedWall(tv)
        assertEquals("还没有观看记录", tv.watching())
        // Passing FILMS as the other targets stops the downward moves on the first row holding any
        // film; moving right then reaches the target card.
        assertTrue(tv.moveTo("山海之间", "DPAD_DOWN", *FILMS) && tv.moveTo("山海之间", "DPAD_RIGHT"))
        tv.press("DPAD_CENTER")
        // Opening the card shows its detail page, where the play button takes the focus.
        assertTrue(tv.waitFor({ tv.texts().contains("> 播放") }, 3000))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.activity() is ExoPlayerActivity }, 3000))
        app.backToTabs()
        // After returning, the film just played becomes the row's first card.
        assertTrue(tv.waitFor({ tv.watching() == "山海之间" }, 5000))
    }

    @Test
    fun anEmptyLibraryOffersToAddAFolder() {
        val tv = app.tv
        tv.posterWall()
        assertTrue(tv.shows("海报墙还没有影片"))
        assertFalse(tv.shows("最近添加"))
        // The empty state's button opens the same dialog as the add-folder button.
        assertTrue(tv.moveTo("添加影片", "DPAD_DOWN"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.texts().contains("> 添加文件夹") && tv.dialog() != null }, 3000))
    }

    companion object {
        /** The films of the films folder, as the poster wall's cards name them */
        val FILMS = arrayOf("夜航", "归园", "星际信使", "长河", "山海之间")
    }
}
