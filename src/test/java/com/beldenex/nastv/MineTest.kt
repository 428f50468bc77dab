/*
 * Tests of the main tabs and the Mine page. They cover moving across pages with the remote,
 * leaving with a second BACK, going up a folder after the screen is recreated, the update download
 * and install, clearing the cache, choosing a background and logging out. mine turns an entry's
 * index into key presses on a grid four entries wide. Results are read from toasts, the MMKV store
 * and the intents that left the app.
 */
package com.beldenex.nastv

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.beldenex.nastv.ui.fragment.LoginFragment
import com.beldenex.nastv.ui.tab.MainTabFragment
import com.beldenex.nastv.widget.TvViewPager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MineTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    private fun tabs() = (app.tv.activity() as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.content)

    private fun keys(vararg keys: String) = keys.forEach { app.tv.press(it) }

    private fun text(id: Int) = app.tv.activity().getString(id)

    @Before
    fun onTheTabs() {
        assertTrue(app.tv.waitFor({ tabs() is MainTabFragment }, 10000))
    }

    /** The Mine page, then the entry at index (0 account, 1 favourites, 2 update, 3 background, 4 cache, 5 about, 6 log out). */
    private fun mine(index: Int) {
        // Four RIGHT presses reach the fifth page; DOWN enters its first row of entries.
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN")
        // Entries are four to a row: index 6 takes 6 % 4 = 2 RIGHT presses, then DOWN to the
        // second row.
        repeat(index % 4) { keys("DPAD_RIGHT") }
        if (index >= 4) keys("DPAD_DOWN")
        keys("DPAD_CENTER")
    }

    @Test
    fun theRemoteMovesAcrossTheFivePagesAndBackTwiceLeaves() {
        val pager = app.tv.activity().findViewById<TvViewPager>(R.id.view_pager)
        for (page in 1..4) {
            keys("DPAD_RIGHT")
            // The pager follows the tab row one page per press.
            assertEquals(page, pager.currentItem)
        }
        keys("DPAD_DOWN", "DPAD_LEFT") // at the page's left edge: the page stays with its tab
        assertEquals(4, pager.currentItem)
        keys("DPAD_UP")
        // UP returns to the tab row; the first BACK only warns, with a toast, and the second
        // finishes the activity.
        keys("BACK")
        assertEquals(text(R.string.main_press_back_again), ShadowToast.getTextOfLatestToast())
        assertFalse(app.tv.activity().isFinishing)
        val main = app.tv.activity()
        keys("BACK")
        assertTrue(main.isFinishing)
    }

    @Test
    fun afterTheScreenIsMadeAgainBackStillGoesUpAFolderOfItsPage() {
        app.openFiles()
        app.tv.recreate() // its pages come back from the saved state
        app.openFiles()
        app.open("壁纸")
        keys("BACK")
        assertTrue(app.tv.waitFor({ app.tv.texts().contains("当前位置：/") }, 10000))
    }

    @Test
    fun anUpdateOnTheNasIsDownloadedAndHandedToTheInstaller() {
        // A 4096-byte file is published on the NAS as version 9.9.9, newer than the app, so the
        // check offers an update.
        val apk = Files.createTempFile("update", ".apk").also { Files.write(it, ByteArray(4096)) }
        app.nas.publishUpdate("9.9.9", apk)
        mine(2)
        val dialog = app.tv.dialog()!!
        assertEquals(text(R.string.main_has_new_version), dialog.findViewById<TextView>(R.id.title).text)
        keys("DPAD_CENTER") // update now
        // The dialog's ok button turns to install once the download has finished.
        assertTrue(app.tv.waitFor({ dialog.findViewById<TextView>(R.id.ok).text == text(R.string.main_install) }, 10000))
        keys("DPAD_CENTER") // install
        // The single intent that left the app asks to view the APK by its package-archive MIME
        // type.
        val install = app.tv.outside.single()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun withoutAnUpdateTheCheckSaysTheVersionIsTheLatest() {
        mine(2)
        app.tv.idle(1000)
        assertEquals(text(R.string.main_latest_version), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        // A file under cacheDir/cache that the clear must remove.
        val cached = File(app.tv.activity().cacheDir, "cache/old").apply { parentFile!!.mkdirs(); writeText("x") }
        mine(4)
        app.tv.idle(1000)
        assertFalse(cached.exists())
        assertEquals(text(R.string.main_mine_clean_successful), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBackgroundChosenIsKept() {
        mine(3)
        keys("DPAD_RIGHT", "DPAD_CENTER")
        // Picking the second background stores a non-zero "bg" in the default MMKV.
        assertNotEquals(0, MMKV.defaultMMKV().decodeInt("bg", 0))
    }

    @Test
    fun logOutReturnsToTheLoginScreen() {
        mine(6)
        assertTrue(app.tv.waitFor({ tabs() is LoginFragment }, 5000))
        // Logging out removes "user", the same key NasTv writes for a logged-in start.
        assertEquals(null, MMKV.defaultMMKV().decodeString("user"))
    }
}
