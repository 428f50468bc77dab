/*
 * Robolectric tests of the album screens against a stubbed server that holds a fixed album of six
 * files. They cover grid order and the date label, paging in the image viewer and the history it
 * records, and WebP and animated GIF decoding. They also cover the slideshow timer and broken
 * files that must not close the screens. openAlbum and openViewerAt drive the app with
 * remote-control key presses through the rule's tv helper, waiting on conditions wherever content
 * loads. Two tests add a broken file to the stub data folder and delete it in finally, so later
 * tests see the usual album.
 */
package com.beldenex.nastv

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.beldenex.nastv.ui.activity.ImageSlideActivity
import com.beldenex.nastv.ui.activity.ImageViewActivity
import com.beldenex.nastv.ui.fragment.PhotoFragment
import com.beldenex.nastv.ui.tab.MainTabFragment
import com.beldenex.nastv.widget.TvViewPager
import com.beldenex.nastv.widget.slideshow.SlideShowView
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.adapter.base.BaseRecyclerListAdapter
import com.beldenex.tv.model.FileTypes
import com.beldenex.tv.model.SdkPhotoRemote
import com.beldenex.tv.okhttp.DataHelper
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.penfeizhou.animation.webp.WebPDrawable
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * A landscape TV screen of 960 by 540 dp at mdpi, so layouts take their TV resources; native
 * graphics mode lets decoded pictures be read pixel by pixel.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AlbumTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    /** The album as the NAS's folder holds it, newest first (dates from the camera's file names). */
    private val newestFirst = listOf("VID_20240318_070000.mp4", "VID_20240315_200000.mp4", "IMG_20240312_080000.webp",
        "GIF_20240310_120000.gif", "IMG_20240305_181500.jpg", "IMG_20240301_093000.jpg")

    /**
     * Once the tabs show, the Album page as the tab row turns to it (its page in the pager), then the grid takes the
     * focus, once it has loaded.
     */
    private fun openAlbum(): DpadRecyclerView {
        // A lambda, so each call reads whichever fragment is in the content container at that
        // moment.
        val tabs = { (app.tv.activity() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.content) }
        assertTrue(app.tv.waitFor({ tabs() is MainTabFragment }, 10000))
        // Jumps to pager page 3 without a scroll animation.
        app.tv.activity().findViewById<TvViewPager>(R.id.view_pager).setCurrentItem(3, false)
        app.tv.idle(300)
        val album = tabs()!!.childFragmentManager.fragments.first { it is PhotoFragment }
        val grid = album.requireView().findViewById<DpadRecyclerView>(R.id.browse_grid_dock)
        // Waits up to 10 seconds for the grid to be shown and to have items, since the album loads
        // from the server.
        assertTrue(app.tv.waitFor({ grid.isShown && (grid.adapter?.itemCount ?: 0) > 0 }, 10000))
        // Puts focus on the grid, so the key presses that follow move through its items.
        grid.requestFocus()
        app.tv.idle(300)
        return grid
    }

    /** Opens the album's item at index (the grid has four columns) in the image viewer. */
    private fun openViewerAt(index: Int): ImageViewActivity {
        openAlbum()
        // RIGHT alone only walks the first row, so with four columns the index must be 0 to 3.
        repeat(index) { app.tv.press("DPAD_RIGHT") }
        app.tv.press("ENTER")
        assertTrue(app.tv.waitFor({ app.tv.activity() is ImageViewActivity }, 5000))
        return app.tv.activity() as ImageViewActivity
    }

    private fun preview(viewer: ImageViewActivity) = viewer.findViewById<GifImageView>(R.id.preview_image)

    @Test
    fun albumListsNewestFirstWithTheSelectedItemsDate() {
        val grid = openAlbum()
        @Suppress("UNCHECKED_CAST")
        val items = (grid.adapter as BaseRecyclerListAdapter<SdkPhotoRemote>).currentList
        assertEquals(newestFirst.map { "/相册/$it" }, items.map { it.absolutePath })
        val date = (grid.parent as android.view.View).findViewById<TextView>(R.id.time)
        // The label shows the date of the focused item, which starts at the newest.
        assertEquals("2024-03-18", date.text)
        assertEquals(3L, items[0].duration) // the newest video's length in seconds
        app.tv.press("DPAD_RIGHT")
        app.tv.press("DPAD_RIGHT")
        // Two RIGHT presses move focus to the third item, the WebP, and the label follows it.
        assertEquals("2024-03-12", date.text)
        // a reply without the sizes, types, Live Photo flags and lengths lists its items with their defaults
        val bare = SdkPhotoRemote.fromJson(JSONObject("""{"absolute_pathL":["/a.jpg"],"create_timeL":["2024-03-01 09:30:00"]}"""))[0]
        assertFalse(bare.isLivp)
        assertEquals(FileTypes.UNKNOWN, bare.getFileType()) // the field has the same name
    }

    @Test
    fun viewerPagesWithTheRemoteAndRecordsThePicturesSeen() {
        val viewer = openViewerAt(2)
        app.tv.idle(1000)
        app.tv.press("DPAD_DOWN") // the strip hides: LEFT and RIGHT page through the full pictures
        assertTrue(viewer.findViewById<DpadRecyclerView>(R.id.recycler_view).visibility != android.view.View.VISIBLE)
        app.tv.press("DPAD_RIGHT")
        app.tv.press("DPAD_RIGHT") // the 4000x3000 picture, tiled
        val tiles = viewer.findViewById<android.widget.FrameLayout>(R.id.scale_image)
        // the original, downloaded, goes to the tiling view, which has read its size
        assertTrue(app.tv.waitFor({ (tiles.getChildAt(0) as? SubsamplingScaleImageView)?.sWidth == 4000 }, 15000))
        app.tv.press("DPAD_RIGHT")
        // Opened at index 2, the earlier presses reached indexes 3, 4 and 5; this one goes past
        // the last item and brings up the toast.
        app.tv.press("DPAD_RIGHT")
        assertTrue(app.tv.texts().contains("[toast] " + viewer.getString(R.string.album_last)))
        app.tv.press("BACK")
        // Items 2 to 5 of newestFirst, exactly the four pictures shown, must form the newest
        // history record once the viewer is left.
        val seen = newestFirst.subList(2, 6).map { "/相册/$it" }.toSet()
        assertTrue(app.tv.waitFor({ historyPictures() == seen }, 5000))
    }

    /** The pictures of the NAS's newest history record. */
    private fun historyPictures(): Set<String> {
        // Asks the stub server directly with the logged-in session id, outside the app.
        val url = "http://${app.nas.host()}/deepnas/misc/getHistory?type=all&page=0&size=20&sid=${AccountHolder.instance.sid()}"
        val list = com.google.gson.JsonParser.parseString(URL(url).readText()).asJsonObject
            .getAsJsonObject("data").getAsJsonArray("list")
        // With no record yet, the result is an empty set, so waitFor keeps polling.
        if (list.isEmpty) return emptySet()
        return list[0].asJsonObject.getAsJsonArray("pictureL").map { it.asJsonObject.get("absolute_path").asString }.toSet()
    }

    @Test
    fun webpAndAnimatedGifAreShown() {
        val viewer = openViewerAt(2)
        assertTrue(app.tv.waitFor({ preview(viewer).drawable is WebPDrawable }, 10000))
        // The WebP must decode at 640 pixels wide.
        assertEquals(640, preview(viewer).drawable.intrinsicWidth)
        app.tv.press("DPAD_DOWN") // full screen
        app.tv.press("DPAD_RIGHT") // the next one: the GIF
        assertTrue(app.tv.waitFor({ preview(viewer).drawable is GifDrawable }, 10000))
        val gif = preview(viewer).drawable as GifDrawable
        assertEquals(3, gif.numberOfFrames)
        val colours = mutableSetOf<Int>()
        // Samples one pixel on each poll until three different colours are seen or 5 seconds pass.
        // The result is not asserted here, so a failure shows in the set compared next.
        app.tv.waitFor({ colours.add(gif.getPixel(160, 120)); colours.size == 3 }, 5000)
        assertEquals(setOf(0xFFE53935.toInt(), 0xFF43A047.toInt(), 0xFF1E88E5.toInt()), colours) // it animates
    }

    @Test
    fun slideshowAdvancesWithItsStoredInterval() {
        MMKV.defaultMMKV().encode(ImageSlideActivity.SLIDE_TIME_INDEX, 0) // 3 seconds
        MMKV.defaultMMKV().encode(ImageSlideActivity.SLIDE_TRANSITION, 0)
        var album: List<SdkPhotoRemote>? = null
        // Polls the album call itself until it returns data, so the slideshow starts with the full
        // list.
        assertTrue(app.tv.waitFor({ album = DataHelper.getAlbums(true, "ALL", "ALL").data; album != null }, 10000))
        ImageSlideActivity.start(app.tv.activity(), album!!, 0)
        app.tv.idle(300)
        val show = app.tv.activity().findViewById<SlideShowView>(R.id.viewFlipper)
        val first = show.getChildAt(0)
        // 2.5 seconds is short of the 3-second interval, so the first view is still the last
        // child, the one drawn on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertSame(first, show.getChildAt(show.childCount - 1))
        // 0.6 seconds more makes 3.1 seconds, past the interval, so another view is now on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertNotSame(first, show.getChildAt(show.childCount - 1))
    }

    @Test
    fun aBrokenGifLeavesTheViewerAndTheSlideshowOpen() {
        // Named to sort before the album's other files, so openViewerAt(0) opens it.
        val broken = File("stubs/nas-data/admin/相册/GIF_20250101_000000.gif")
        broken.writeText("GIF89a") // cut off after its header
        try {
            openViewerAt(0)
            // Allows three seconds for the decode to fail; the viewer must still be the current
            // activity.
            app.tv.idle(3000)
            assertTrue(app.tv.activity() is ImageViewActivity)
            // The slideshow gets the album with the broken file in it and must stay open too.
            ImageSlideActivity.start(app.tv.activity(), DataHelper.getAlbums(true, "ALL", "ALL").data, 0)
            app.tv.idle(3000)
            assertTrue(app.tv.activity() is ImageSlideActivity)
        } finally {
            // Always removed, so other tests see the usual album.
            broken.delete()
        }
    }

    @Test
    fun aPictureThatFailsToLoadShowsTheErrorImage() {
        val broken = File("stubs/nas-data/admin/相册/IMG_20250101_000000.jpg")
        // Text in place of image data, so decoding fails.
        broken.writeText("not a picture")
        try {
            val viewer = openViewerAt(0)
            app.tv.idle(3000)
            // The cast itself checks that a bitmap, the error image, is what the preview shows.
            val shown = preview(viewer).drawable as BitmapDrawable
            assertEquals(0xFF5C6370.toInt(), shown.bitmap.getPixel(0, 0)) // no_image
            assertTrue(app.tv.activity() is ImageViewActivity)
        } finally {
            broken.delete()
        }
    }
}
