package com.beldenex.nastv

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ListAdapter
import com.beldenex.nastv.ui.activity.ImageViewActivity
import com.beldenex.nastv.ui.activity.ShortcutActivity
import com.beldenex.nastv.ui.fragment.FileListFragment
import com.beldenex.nastv.ui.tab.MainTabFragment
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.model.Playable
import com.beldenex.tv.model.SdkShareListItem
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

    @Before
    fun onTheTabs() = app.waitForTabs()

    @Test
    fun browsesAFolderPageByPageAndGoesBackUp() {
        app.openFiles()
        assertTrue(app.names().containsAll(listOf("共享", "金士顿U盘")))
        assertFalse(app.names().contains(".sandbox"))
        app.open("壁纸")
        assertEquals(30, app.names().size)
        assertTrue(app.tv.texts().contains("当前位置：/壁纸"))
        repeat(5) { app.tv.press("DPAD_DOWN") }
        assertTrue(app.tv.waitFor({ app.names().size == 36 }, 5000))
        app.tv.press("BACK")
        assertEquals(0, app.grid().selectedPosition)
        app.tv.press("BACK")
        assertTrue(app.tv.waitFor({ app.tv.texts().contains("当前位置：/") }, 5000))
        assertEquals("壁纸", app.names()[app.grid().selectedPosition])
    }

    @Test
    fun opensASharedFolderAsItsOwner() {
        app.openFiles()
        app.open("共享")
        assertTrue(app.tv.waitFor({ app.tv.activity() is ShortcutActivity && app.names().size == 3 }, 5000))
        assertTrue(app.tv.texts().map { it.removePrefix("> ") }.containsAll(listOf("我的共享", "来自 guest 的共享")))
        app.open("旅行")
        assertEquals(listOf("古城.jpg", "草原.jpg"), app.names())
        app.tv.press("BACK")
        assertTrue(app.tv.waitFor({ app.names().contains("旅行") }, 5000))
    }

    @Test
    fun opensAFavouriteFromMine() {
        app.page(4)
        app.tv.press("DPAD_DOWN")
        app.tv.press("DPAD_RIGHT")
        assertTrue(app.tv.texts().contains("> 我的收藏"))
        app.tv.press("ENTER")
        assertTrue(app.tv.waitFor({ app.tv.activity() is ShortcutActivity && app.names().size == 4 }, 5000))
        app.open("旅行")
        assertEquals(listOf("古城.jpg", "草原.jpg"), app.names())
    }

    @Test
    fun opensAPictureWithItsFolder() {
        app.openFiles()
        app.open("图片")
        app.open("海边.jpg")
        val viewer = app.tv.activity() as ImageViewActivity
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
        assertEquals(1, player.intent.getIntExtra("curr", -1))
        val list = ExoPlayerActivity::class.java.getDeclaredField("playList").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val played = (list.get(null) as List<PlayMessage>).map { it.absolutePath }
        assertEquals(listOf("/视频/城市.mp4", "/视频/风景.mp4"), played)
    }

    @Test
    fun aFolderThatFailsToLoadIsRetried() {
        val folder = File("stubs/nas-data/admin/临时")
        val away = File("target/临时")
        folder.mkdirs()
        File("stubs/nas-data/admin/图片/雪山.jpg").copyTo(File(folder, "雪山.jpg"), true)
        try {
            app.openFiles()
            away.deleteRecursively()
            assertTrue(folder.renameTo(away))
            app.open("临时")
            assertTrue(app.tv.texts().toString(), app.tv.waitFor({ app.tv.texts().containsAll(listOf("> 没有可显示的文件", "> 按确定键重新加载")) }, 5000))
            assertTrue(away.renameTo(folder))
            app.tv.press("ENTER")
            assertTrue(app.tv.waitFor({ app.names() == listOf("雪山.jpg") }, 5000))
        } finally {
            folder.deleteRecursively()
            away.deleteRecursively()
        }
    }
}

internal fun NasTv.tabs() = (tv.activity() as? FragmentActivity)?.supportFragmentManager
    ?.findFragmentById(R.id.content) as? MainTabFragment

internal fun NasTv.waitForTabs() = assertTrue(tv.waitFor({ tabs() != null }, 10000))

/** From the first tab, the remote moves along the tab row to that page. */
internal fun NasTv.page(index: Int) = repeat(index) { tv.press("DPAD_RIGHT") }

/** From the start (the tab row has the focus) to the Files page, its root listed. */
internal fun NasTv.openFiles() {
    page(2)
    assertTrue(tv.waitFor({ names().contains("共享") }, 5000))
    tv.press("DPAD_DOWN")
}

/** Moves the focus to the item of that name with the arrow keys and presses ENTER. */
internal fun NasTv.open(name: String) {
    assertTrue("${tv.activity().window.decorView.findFocus()} ${names()}", tv.waitFor({ names().contains(name) && grid().focusedChild != null }, 5000))
    val to = names().indexOf(name)
    var from = grid().selectedPosition.coerceAtLeast(0)
    while (from % 5 != to % 5) {
        tv.press(if (from % 5 < to % 5) "DPAD_RIGHT" else "DPAD_LEFT")
        from += if (from % 5 < to % 5) 1 else -1
    }
    repeat(Math.abs(to - from) / 5) { tv.press(if (to > from) "DPAD_DOWN" else "DPAD_UP") }
    assertEquals(name, names()[grid().selectedPosition])
    val before = tv.activity()
    val grid = grid()
    tv.press("ENTER")
    tv.waitFor({ tv.activity() != before || onScreenGrid() != grid || names().isEmpty() || !names().contains(name) }, 5000)
    tv.idle(500)
}

internal fun NasTv.grid(): DpadRecyclerView = onScreenGrid()!!

/** The grid of the Files page, or of the screen ShortcutActivity shows. */
internal fun NasTv.onScreenGrid(): DpadRecyclerView? {
    val fm = (tv.activity() as? FragmentActivity)?.supportFragmentManager ?: return null
    val top = fm.findFragmentById(R.id.content) ?: fm.findFragmentById(android.R.id.content)
    val pages = if (top is MainTabFragment) top.childFragmentManager.fragments.filterIsInstance<FileListFragment>() else listOfNotNull(top)
    return pages.mapNotNull { it.view?.findViewById<DpadRecyclerView>(R.id.browse_grid_dock) }.firstOrNull { it.isShown }
}

internal fun NasTv.names(grid: DpadRecyclerView? = onScreenGrid()): List<String> =
    (grid?.adapter as ListAdapter<*, *>?)?.currentList.orEmpty().map {
        when (it) {
            is SdkShareListItem -> it.name
            is Playable -> it.fileName
            else -> it.toString()
        }
    }
