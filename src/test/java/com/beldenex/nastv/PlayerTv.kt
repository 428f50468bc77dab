/*
 * Helpers on NasTv that move through the app with remote keys, start playback through
 * PlayerHelper, read the ExoPlayer of the player screen and click views by their text. openVideo
 * and click act on the window on top. exo and playingPast read the private player field of
 * ExoPlayerActivity, so they depend on that screen being on top.
 */
package com.beldenex.nastv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.beldenex.tv.model.SdkFileItem
import com.beldenex.tv.player.PlayerHelper
import io.flutter.plugins.exoplayer.ExoPlayerActivity
import nasstub.NasStub
import org.junit.Assert.assertTrue

/** Opens a video of the NAS folder /影视 from the Files page, as the remote does (ENTER on the folder, on the video). */
fun NasTv.openVideo(name: String) {
    // If the video is already listed, for example after coming back from the player, the tab
    // navigation is skipped.
    if (name !in tv.texts()) {
        // A leading "> " marks the text that has the focus.
        assertTrue(tv.waitFor({ "> 最近" in tv.texts() }, 10000)) // the tabs, on the first page
        tv.press("DPAD_RIGHT")
        tv.press("DPAD_RIGHT")
        assertTrue(tv.waitFor({ "影视" in tv.texts() }, 10000))
        click("影视")
        assertTrue(tv.waitFor({ name in tv.texts() }, 10000))
    }
    click(name)
}

/** Plays what the list holds through PlayerHelper, as a page that lists those videos does. */
fun NasTv.play(vararg names: String) {
    // Every name becomes an item under /影视 owned by the stub's user.
    val items = names.map { SdkFileItem().apply { absolutePath = "/影视/$it"; uname = NasStub.USER_NAME; fileName = it } }
    // The first item is the one played, and the whole list goes along with it.
    PlayerHelper.playFilms(tv.activity(), items[0], items)
}

/** The player of the player screen on top, if one shows. */
fun NasTv.exo(): ExoPlayer? {
    val activity = tv.activity() as? ExoPlayerActivity ?: return null
    // The field is private, so it is read by reflection; it gives null until the activity sets it.
    return ExoPlayerActivity::class.java.getDeclaredField("mExoPlayer").apply { isAccessible = true }.get(activity) as ExoPlayer?
}

/** Waits until the video plays past from ms. */
fun NasTv.playingPast(from: Long = 0): ExoPlayer {
    // Both a ready state and a position past from are required, so buffering, or a player still at
    // the start, does not count.
    assertTrue("the video plays", tv.waitFor({ exo()?.let { it.playbackState == Player.STATE_READY && it.currentPosition > from } == true }, 20000))
    return exo()!!
}

/** Clicks the view of the window on top that shows text (or the row that holds it), as ENTER on it would. */
fun NasTv.click(text: String) {
    // The search is depth-first in child order and skips hidden subtrees, so the first shown match
    // wins.
    fun find(v: View): View? = when {
        !v.isShown -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var view = find(tv.top()) ?: throw AssertionError("no \"$text\" on screen: ${tv.texts()}")
    // A matching TextView inside a list row is often not clickable itself, so the nearest
    // clickable ancestor takes the click.
    while (!view.isClickable && view.parent is View) {
        view = view.parent as View
    }
    view.performClick()
    // The half-second idle lets the click's effects run before the caller checks the screen.
    tv.idle(500)
}
