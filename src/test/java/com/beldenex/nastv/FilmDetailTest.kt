/*
 * Tests of the poster wall, the film detail screen and the episode picker, with "/影片" scraped into
 * the library before the app starts. openCard walks from the wall's bar down to a row by its
 * labels and along it, then presses CENTER; openFilm also waits for the detail screen to be ready.
 * Some tests also reach into the app directly. They post PlayRxBean events on the
 * application-scope FlowBusViewModel, and they parse JSON with SdkFilmsDetail and Gson to check
 * large ids and null lists.
 */
package com.beldenex.nastv

import com.beldenex.nastv.ui.activity.MainActivity
import com.beldenex.nastv.ui.film.FilmDetailActivity
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.SdkFilmFilesItem
import com.beldenex.tv.model.SdkFilmsDetail
import com.beldenex.tv.rx.model.PlayRxBean
import com.google.gson.Gson
import io.flutter.plugins.exoplayer.ExoPlayerActivity
import org.json.JSONObject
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

/** Jobs 16 (film lists), 17 (film detail) and 18 (episodes), on a library scraped from the films folder. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class FilmDetailTest {
    /**
     * With films given, NasTv scrapes the folder with the stored session before launch, so the
     * wall has its library from the start.
     */
    @get:Rule
    val app = NasTv(loggedIn = true, films = listOf("/影片"))

    /** From the poster wall's bar down to the row holding one of row, then along it (text to key), opening the last. */
    private fun Tv.openCard(row: Array<String>, vararg moves: Pair<String, String>) {
        posterWall()
        assertTrue(moveTo("添加文件夹", "DPAD_DOWN"))
        // The whole row is passed with its first label, and the moves that follow run along that
        // row.
        assertTrue(moveTo(row[0], "DPAD_DOWN", *row))
        moves.forEach { assertTrue(moveTo(it.first, it.second)) }
        // CENTER opens the card reached by the last move.
        press("DPAD_CENTER")
    }

    private fun Tv.openFilm(title: String) {
        openCard(PosterWallTest.FILMS, title to "DPAD_RIGHT")
        // The detail screen counts as ready only once its play button's text shows, so the later
        // moveTo calls find the buttons.
        assertTrue(waitFor({ activity() is FilmDetailActivity && texts().contains("> 播放") }, 3000))
        assertTrue(shows(title))
    }

    @Test
    fun aGridByTagIsPagedBy48() {
        val tv = app.tv
        tv.idle(1000) // the recordings are added a second after the films: newer, they come first
        // Scraping the recordings folder after launch adds them to the library, newer than the
        // films.
        app.scrape("/录像")
        tv.openCard(TYPES, "全部" to "DPAD_LEFT", "未识别" to "DPAD_RIGHT")
        // The counter shows 51 unrecognised items, and the first of them is focused; pages hold
        // 48, so the check after it finds item 50 not yet loaded.
        val ok = tv.waitFor({ tv.shows("未识别 1/51") && tv.texts().contains("> 录像 01") }, 8000)
        // The failure message carries the activity and its first 20 texts.
        assertTrue(tv.activity().toString() + tv.texts().take(20), ok)
        assertFalse(tv.shows("录像 50"))
        // the 9th row holds the last items of the first page of 48: the next page comes
        assertTrue(tv.moveTo("旧录像", "DPAD_DOWN"))
        assertTrue(tv.shows("未识别 51/51") && tv.shows("录像 50"))
        tv.press("BACK")
        // BACK far down the grid returns to its first item.
        assertTrue(tv.waitFor({ tv.texts().contains("> 录像 01") }, 2000))
    }

    @Test
    fun aFavouriteSetIsListedInTheFavouritesRow() {
        val tv = app.tv
        tv.openFilm("山海之间")
        // The favourites row is absent until a film is favourited.
        assertFalse(tv.shows("我的收藏"))
        assertTrue(tv.moveTo("收藏", "DPAD_RIGHT"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.texts().contains("> 已收藏") }, 3000))
        tv.press("BACK")
        // Back on MainActivity, the wall must reload its rows for the favourites row to appear.
        assertTrue(tv.waitFor({ tv.activity() is MainActivity && tv.shows("我的收藏") }, 3000))
    }

    @Test
    fun mediaInformationOfAFilm() {
        val tv = app.tv
        tv.openFilm("山海之间")
        assertTrue(tv.moveTo("详情", "DPAD_RIGHT"))
        tv.press("DPAD_CENTER")
        // The facts come from reading the media file: path, video codec and size, audio channels
        // and sample rate, each label and value set apart by two spaces.
        val facts = listOf("/影片/山海之间 (2021).mp4", "编码  h264", "宽度  320", "高度  180", "声道  stereo", "采样率  22050")
        assertTrue(tv.waitFor({ facts.all { tv.shows(it) } }, 3000))
    }

    @Test
    fun anEpisodeChosenIsPlayedAndWatchedOn() {
        val tv = app.tv
        // the series' card in the recommended row tells its 3 episodes
        tv.posterWall()
        assertTrue(tv.moveTo("添加文件夹", "DPAD_DOWN") && tv.moveTo("4K", "DPAD_DOWN", "HDR"))
        tv.press("DPAD_DOWN")
        assertTrue(tv.moveTo("第3集", "DPAD_LEFT"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.texts().contains("> 选集") }, 3000))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.texts().contains("> 1") }, 3000))
        // two play reports that meet (as on the way back from the player) reload it twice: each episode shows once
        val bus = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        // Both events go to the bus under the PlayRxBean class name with no delay, so the two
        // reloads overlap.
        repeat(2) { bus.busEvent(PlayRxBean::class.java.name, PlayRxBean("", 0, 0), 0) }
        tv.idle(1500)
        // Texts after the "[dialog]" marker, less the first three, are the episode labels; exactly
        // three shows the double reload added no duplicates.
        assertEquals(listOf("1", "2", "3"), tv.texts().dropWhile { it != "[dialog]" }.drop(3).map { it.removePrefix("> ") })
        tv.press("DPAD_RIGHT")
        assertTrue(tv.texts().contains("> 2") && tv.shows("老船工把手艺传给了孙子。"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.activity() is ExoPlayerActivity }, 3000))
        app.backToTabs()
        // The return from the player records the episode played, which watching() then reports.
        assertTrue(tv.waitFor({ tv.watching() == "长河 第2集" }, 5000))
        // continue watching: the series' card plays on from the episode watched (no other one is recorded)
        assertTrue(tv.moveTo("长河 第2集", "DPAD_UP"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.activity() is ExoPlayerActivity }, 3000))
        app.backToTabs()
        tv.idle(1000)
        assertEquals("长河 第2集", tv.watching())
    }

    @Test
    fun aFilmWhoseMediaCannotBeReadShowsOnlyItsPlace() {
        val tv = app.tv
        tv.openCard(TYPES, "全部" to "DPAD_LEFT", "未识别" to "DPAD_RIGHT")
        assertTrue(tv.waitFor({ tv.texts().contains("> 旧录像") }, 3000))
        tv.press("DPAD_CENTER")
        assertTrue(tv.moveTo("详情", "DPAD_RIGHT"))
        tv.press("DPAD_CENTER")
        assertTrue(tv.waitFor({ tv.dialog() != null && tv.shows("/影片/旧录像.mp4") }, 3000))
        assertFalse(tv.shows("通用"))
    }

    @Test
    fun aFilmWithALargeIdAndNoListsIsRead() {
        // 2191015743 is above Int.MAX_VALUE (2147483647), so file_id must be read as a Long by
        // both parsers; the null lists come out empty.
        val json = """{"file_id":2191015743,"title":"夜航","tags":null,"image":null,"backdrop":null,"poster":null}"""
        val film = SdkFilmsDetail.fromJson(JSONObject(json))
        assertEquals(2191015743L, film.file_id)
        assertTrue(film.title == "夜航" && film.tags.isEmpty() && film.poster.isEmpty())
        assertEquals(2191015743L, Gson().fromJson(json, SdkFilmFilesItem::class.java).fileId)
    }

    companion object {
        /** The categories row: its own four, then genres of the films folder */
        val TYPES = arrayOf("全部", "电影", "剧集", "未识别", "历史", "悬疑", "惊悚", "家庭", "科幻", "冒险", "剧情")
    }
}
