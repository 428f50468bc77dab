/*
 * Tests of the recent-history page and the music player. record posts history entries straight to
 * the NAS's addToHistory call with the session id, as other clients of the account would, and the
 * page shows them after its reload button is pressed. history, grid, rows and tiles find the shown
 * HistoryFragment, its vertical grid, its loaded rows and one row's horizontal strip. The music
 * test checks the AudioPlayer singleton behind MusicActivity.
 */
package com.beldenex.nastv

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import com.beldenex.nastv.ui.activity.ImageViewActivity
import com.beldenex.nastv.ui.activity.MusicActivity
import com.beldenex.nastv.ui.fragment.HistoryFragment
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.model.Playable
import com.beldenex.tv.model.SdkRecentHistoryItem
import com.beldenex.tv.player.AudioPlayer
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HistoryMusicTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    @Before
    fun onTheTabs() = app.waitForTabs()

    @Test
    fun theRecentPageListsWhatWasWatchedAndViewedNewestFirstPageByPage() {
        // Twenty-one films of i × 60 seconds, then a group of seven pictures, then a 3-second
        // film: 23 records, the newest posted last.
        for (i in 1..21) record("""{"type":"film","path_uname":"admin","absolute_path":"/视频/影片$i.mp4","pos":1,"duration":${i * 60}}""")
        record("""{"type":"picture","pictureL":[${(1..7).joinToString(",") { """{"absolute_path":"/壁纸/壁纸0$it.png","path_uname":"admin"}""" }}]}""")
        record("""{"type":"film","path_uname":"admin","absolute_path":"/视频/风景.mp4","pos":1,"duration":3}""")
        app.tv.press("DPAD_DOWN") // the empty page's reload button
        app.tv.press("ENTER")
        // The first page holds 20 of the 23 records.
        assertTrue(app.tv.waitFor({ rows().size == 20 }, 10000))
        // Newest first: the 3-second film, the picture group, which has no file name, then the
        // 21st film.
        assertEquals(listOf("风景.mp4", null, "影片21.mp4"), rows().take(3).map { it.fileName })
        assertEquals(5, tiles(1).adapter!!.itemCount) // four pictures and "more"
        // "0:03" is the 3-second film's length; "21:00" is the 21st film's 21 × 60 = 1260 seconds.
        assertTrue(app.tv.texts().containsAll(listOf("来自 TV", "0:03", "21:00")))
        // DOWN is pressed until the focus is on position 19, the first page's last row, which
        // loads the rest: 20 + 3 = 23 rows. The 21 presses are only an upper bound.
        repeat(21) { if (grid().focusedChild?.let { grid().getChildAdapterPosition(it) } != 19) app.tv.press("DPAD_DOWN") }
        assertTrue(app.tv.waitFor({ rows().size == 23 }, 10000))
        // The oldest record, the first film, ends the list.
        assertEquals("影片1.mp4", rows().last().fileName)
        app.tv.press("BACK") // far down the list, BACK goes back to its first row
        assertEquals(0, grid().selectedPosition)
    }

    @Test
    fun aPictureOfARecordOpensInTheViewerWithItsGroup() {
        record("""{"type":"picture","pictureL":[${(1..7).joinToString(",") { """{"absolute_path":"/壁纸/壁纸0$it.png","path_uname":"admin"}""" }}]}""")
        app.tv.press("DPAD_DOWN")
        app.tv.press("ENTER")
        assertTrue(app.tv.waitFor({ rows().size == 1 }, 10000))
        // DOWN reaches the picture row's tiles and RIGHT the second picture, so the viewer opens
        // at position 1.
        app.tv.press("DPAD_DOWN")
        app.tv.press("DPAD_RIGHT")
        app.tv.press("ENTER")
        val viewer = app.tv.activity() as ImageViewActivity
        assertEquals(1, viewer.intent.getIntExtra("position", -1))
        @Suppress("UNCHECKED_CAST")
        val strip = viewer.findViewById<DpadRecyclerView>(R.id.recycler_view).adapter as BaseRecyclerAdapter<Playable>
        // The viewer gets the whole group of seven, though the row shows only four of them.
        assertEquals((1..7).map { "/壁纸/壁纸0$it.png" }, strip.data.map { it.absolutePath })
    }

    @Test
    fun anEmptyHistorySaysSo() {
        assertTrue(app.tv.waitFor({ app.tv.texts().contains("还没有观看记录") }, 10000))
        assertEquals(0, rows().size)
    }

    @Test
    fun theMusicListPlaysAndToggles() {
        app.openFiles()
        app.open("音乐")
        app.open("晨曦.mp3")
        // AudioPlayer is a singleton; its models hold the folder's audio files in the list's
        // order.
        val player = AudioPlayer.getInstance()
        assertTrue(app.tv.activity() is MusicActivity)
        assertEquals(listOf("夜曲.mp3", "晨曦.mp3"), player.models.map { it.name })
        assertTrue(app.tv.waitFor({ player.isPlaying && app.tv.texts().contains("> 晨曦.mp3") }, 10000))
        // ENTER on the playing song pauses it, and the focused item then shows its play icon.
        app.tv.press("ENTER")
        assertFalse(player.isPlaying)
        assertEquals(View.VISIBLE, app.tv.activity().window.decorView.findFocus().findViewById<ImageView>(R.id.play).visibility)
        app.tv.press("ENTER")
        assertTrue(app.tv.waitFor({ player.isPlaying && player.currentIndex == 1 }, 10000))
        // UP moves to the first song, which ENTER then plays.
        app.tv.press("DPAD_UP")
        app.tv.press("ENTER")
        assertTrue(app.tv.waitFor({ player.isPlaying && player.currentIndex == 0 }, 10000))
    }

    /** What this account's other players and viewers record, as they post it. */
    private fun record(json: String) {
        // Here the session goes in the sid query parameter, while NasTv's calls send it as a
        // header.
        val c = URL("http://${app.nas.host()}/deepnas/misc/addToHistory?sid=${AccountHolder.instance.sid()}")
            .openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(json.toByteArray()) }
        // Any reply but 200 fails the test before the page is reloaded.
        assertEquals(200, c.responseCode)
    }

    /**
     * The HistoryFragment whose view exists among the tab pages.
     */
    private fun history() = app.tabs()!!.childFragmentManager.fragments.filterIsInstance<HistoryFragment>().first { it.view != null }

    private fun grid() = history().requireView().findViewById<DpadRecyclerView>(R.id.browse_grid_dock)

    @Suppress("UNCHECKED_CAST")
    private fun rows() = (grid().adapter as ListAdapter<SdkRecentHistoryItem, *>).currentList

    /**
     * !! fails when the row is not bound, such as a row off screen.
     */
    private fun tiles(row: Int) = grid().findViewHolderForAdapterPosition(row)!!.itemView.findViewById<DpadRecyclerView>(R.id.horizontal_grid)
}
