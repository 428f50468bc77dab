/*
 * Robolectric tests that drive the Files page and ShortcutActivity with remote key presses against
 * the NAS served from stubs/nas-data. The NasTv extension functions at the end do the shared work.
 * onScreenGrid finds whichever browse grid is visible. names reads its items through the
 * ListAdapter's current list. open moves focus by arithmetic on a five-column layout, then waits
 * for the screen or list to change. Every check polls with waitFor, because folders load
 * asynchronously.
 */
package com.beldenex.nastv

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ListAdapter
import com.beldenex.nastv.ui.activity.ImageViewActivity
import com.beldenex.nastv.ui.activity.ShortcutActivity
import com.beldenex.nastv.ui.fragment.FileListFragment
import com.beldenex.nastv.ui.tab.MainTabFragment
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.model.FileTypes
import com.beldenex.tv.model.Playable
import com.beldenex.tv.model.SdkFileItem
import com.beldenex.tv.model.SdkShareListItem
import com.google.gson.Gson
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import io.flutter.plugins.exoplayer.ExoPlayerActivity
import io.flutter.plugins.exoplayer.Messages.PlayMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class FilesTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    /**
     * Each test starts once MainTabFragment fills the content container; page and openFiles assume
     * the tab row has the focus then.
     */
    @Before
    fun onTheTabs() = app.waitForTabs()

    @Test
    fun browsesAFolderPageByPageAndGoesBackUp() {
        app.openFiles()
        assertTrue(app.names().containsAll(listOf("共享", "金士顿U盘")))
        assertFalse(app.names().contains(".sandbox"))
        // an entry whose type the NAS gives as null is of no known type
        assertEquals(FileTypes.UNKNOWN, Gson().fromJson("""{"file_type":null}""", SdkFileItem::class.java).fileType)
        app.open("壁纸")
        // The folder's first page holds 30 entries, six rows of five; five DOWN presses reach the
        // last row, and the next page brings the list to 36.
        assertEquals(30, app.names().size)
        assertTrue(app.tv.texts().contains("当前位置：/壁纸"))
        repeat(5) { app.tv.press("DPAD_DOWN") }
        assertTrue(app.tv.waitFor({ app.names().size == 36 }, 10000))
        // The first BACK, deep in the list, only returns the focus to position 0; the second goes
        // up to the root with the folder focused.
        app.tv.press("BACK")
        assertTrue(app.tv.waitFor({ app.grid().selectedPosition == 0 }, 10000))
        app.tv.press("BACK")
        assertTrue(app.tv.waitFor({ app.tv.texts().contains("当前位置：/") && app.selected() == "壁纸" }, 10000))
    }

    @Test
    fun opensASharedFolderAsItsOwner() {
        app.openFiles()
        app.open("共享")
        // The share entry opens a ShortcutActivity, so onScreenGrid finds its grid outside the
        // tabs.
        assertTrue(app.tv.activity() is ShortcutActivity)
        assertEquals(listOf("旅行", "音乐", "日出.jpg"), app.names())
        // removePrefix drops the "> " that texts() puts before some labels, so the match holds
        // whichever label carries it.
        assertTrue(app.tv.texts().map { it.removePrefix("> ") }.containsAll(listOf("我的共享", "来自 guest 的共享")))
        app.open("旅行")
        assertEquals(listOf("古城.jpg", "草原.jpg"), app.names())
        app.tv.press("BACK")
        assertTrue(app.tv.waitFor({ app.selected() == "旅行" }, 10000))
    }

    @Test
    fun opensAFavouriteFromMine() {
        // Four RIGHT presses reach the fifth tab; DOWN enters its entries and RIGHT moves to the
        // second one.
        app.page(4)
        app.tv.press("DPAD_DOWN")
        app.tv.press("DPAD_RIGHT")
        assertTrue(app.tv.texts().contains("> 我的收藏"))
        app.tv.press("ENTER")
        assertTrue(app.tv.waitFor({ app.tv.activity() is ShortcutActivity && app.selected() != null }, 10000))
        assertEquals(listOf("图片", "旅行", "风景.mp4", "晨曦.mp3"), app.names())
        app.open("旅行")
        assertEquals(listOf("古城.jpg", "草原.jpg"), app.names())
    }

    @Test
    fun opensAPictureWithItsFolder() {
        app.openFiles()
        app.open("图片")
        app.open("海边.jpg")
        val viewer = app.tv.activity() as ImageViewActivity
        // The intent's "position" indexes the viewer's strip: 1 is the opened picture, the second
        // of the folder's three.
        assertEquals(1, viewer.intent.getIntExtra("position", -1))
        val strip = viewer.findViewById<DpadRecyclerView>(R.id.recycler_view)
        @Suppress("UNCHECKED_CAST")
        val shown = (strip.adapter as BaseRecyclerAdapter<Playable>).data.map { it.absolutePath }
        assertEquals(listOf("/图片/日出.jpg", "/图片/海边.jpg", "/图片/雪山.jpg"), shown)
    }

    @Test
    fun playsAVideoWithTheFolderSVideos() {
        app.openFiles()
        app.open("视频")
        app.open("风景.mp4")
        val player = app.tv.activity() as ExoPlayerActivity
        // "curr" is the opened video's index in the player's list, which holds the folder's two
        // videos.
        assertEquals(1, player.intent.getIntExtra("curr", -1))
        // playList is a static field, so it is read by reflection and get(null).
        val list = ExoPlayerActivity::class.java.getDeclaredField("playList").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val played = (list.get(null) as List<PlayMessage>).map { it.absolutePath }
        assertEquals(listOf("/视频/城市.mp4", "/视频/风景.mp4"), played)
    }

    @Test
    fun aFolderThatFailsToLoadIsRetried() {
        // A temporary folder with one copied picture is made under the NAS data so it shows in the
        // root listing; the finally block removes it from both places so other tests see the data
        // unchanged.
        val folder = File("stubs/nas-data/admin/临时")
        val away = File("target/临时")
        folder.mkdirs()
        File("stubs/nas-data/admin/图片/雪山.jpg").copyTo(File(folder, "雪山.jpg"), true)
        try {
            app.openFiles()
            away.deleteRecursively()
            // The folder is renamed rather than deleted so the same contents can be moved back
            // before the retry.
            assertTrue(folder.renameTo(away)) // gone before it is opened
            app.open("临时")
            // The failed load leaves the empty-list message and its reload button; ENTER on it
            // reloads the folder.
            assertTrue(app.tv.texts().containsAll(listOf("> 没有可显示的文件", "> 按确定键重新加载")))
            assertTrue(away.renameTo(folder))
            app.tv.press("ENTER")
            assertTrue(app.tv.waitFor({ app.names() == listOf("雪山.jpg") }, 10000))
        } finally {
            folder.deleteRecursively()
            away.deleteRecursively()
        }
    }
}

/**
 * Null while the activity is not a FragmentActivity or its content is not MainTabFragment, as
 * during launch.
 */
internal fun NasTv.tabs() = (tv.activity() as? FragmentActivity)?.supportFragmentManager
    ?.findFragmentById(R.id.content) as? MainTabFragment

internal fun NasTv.waitForTabs() = assertTrue(tv.waitFor({ tabs() != null }, 10000))

/** From the first tab, the remote moves along the tab row to that page. */
internal fun NasTv.page(index: Int) = repeat(index) { tv.press("DPAD_RIGHT") }

/** From the start (the tab row has the focus) to the Files page, its root listed and focused. */
internal fun NasTv.openFiles() {
    // Index 2 on the tab row is the Files page; its root is loaded once the shared entry is
    // listed.
    page(2)
    assertTrue(tv.waitFor({ names().contains("共享") }, 10000))
    // DOWN moves the focus from the tab row into the grid, and the wait confirms an item took it.
    tv.press("DPAD_DOWN")
    assertTrue(tv.waitFor({ selected() != null }, 10000))
}

/**
 * Moves the focus to the item of that name with the arrow keys (5 to a row) and presses ENTER; then waits for
 * another screen, or another list with the focus on it, or the empty list's reload button.
 */
internal fun NasTv.open(name: String) {
    // An item's column is index % 5 and its row index / 5; from tracks the position as the arrows
    // move it. Example: from 0 to 7 takes two RIGHT presses (from becomes 2), then |7 − 2| / 5 = 1
    // DOWN press.
    val to = names().indexOf(name)
    var from = grid().selectedPosition
    while (from % 5 != to % 5) {
        tv.press(if (from % 5 < to % 5) "DPAD_RIGHT" else "DPAD_LEFT")
        from += if (from % 5 < to % 5) 1 else -1
    }
    // Once the columns match, the distance is a multiple of 5, so each vertical press moves
    // exactly one row.
    repeat(Math.abs(to - from) / 5) { tv.press(if (to > from) "DPAD_DOWN" else "DPAD_UP") }
    // Fails at once if the grid's layout is not five columns, before a wrong item would be opened.
    assertEquals(name, selected())
    // The activity and list are taken before ENTER so the wait can tell the new screen or list
    // from the old one.
    val before = tv.activity()
    val list = names()
    tv.press("ENTER")
    assertTrue("$name: ${names()} ${tv.activity().window.decorView.findFocus()}", tv.waitFor({
        // && binds tighter than ||, so a new activity alone ends the wait; otherwise the list must
        // have changed and either an item has the focus or the reload button shows.
        tv.activity() != before || names() != list && (selected() != null || tv.texts().contains("> 按确定键重新加载"))
    }, 10000))
}

/**
 * !! turns a screen without a visible grid into a test failure here rather than later.
 */
internal fun NasTv.grid(): DpadRecyclerView = onScreenGrid()!!

/** The grid of the Files page, or of the screen ShortcutActivity shows. */
internal fun NasTv.onScreenGrid(): DpadRecyclerView? {
    val fm = (tv.activity() as? FragmentActivity)?.supportFragmentManager ?: return null
    // Screens that do not put their fragment in R.id.content are looked up in
    // android.R.id.content.
    val top = fm.findFragmentById(R.id.content) ?: fm.findFragmentById(android.R.id.content)
    // Several FileListFragment pages can exist under the tabs at once; only the shown grid is
    // kept.
    val pages = if (top is MainTabFragment) top.childFragmentManager.fragments.filterIsInstance<FileListFragment>() else listOfNotNull(top)
    return pages.mapNotNull { it.view?.findViewById<DpadRecyclerView>(R.id.browse_grid_dock) }.firstOrNull { it.isShown }
}

/**
 * The grid is a parameter so selected() can read names from the same grid it read the focus from.
 */
internal fun NasTv.names(grid: DpadRecyclerView? = onScreenGrid()): List<String> =
    (grid?.adapter as ListAdapter<*, *>?)?.currentList.orEmpty().map {
        // Share entries and playable files give their names; any other item falls back to
        // toString().
        when (it) {
            is SdkShareListItem -> it.name
            is Playable -> it.fileName
            else -> it.toString()
        }
    }

/** The name of the item that has the focus in the grid, if one has it. */
internal fun NasTv.selected(): String? = onScreenGrid()?.let { g ->
    g.focusedChild?.let { names(g).getOrNull(g.getChildAdapterPosition(it)) }
}
