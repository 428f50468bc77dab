/*
 * Holds playback state for the player and turns it into saved progress, plugin history calls and a
 * sorted resolution list. playerData carries the current message, path, user and URL. storeHistory
 * reads playerData, writes progress through the progress DAO on the disk executor and reports to
 * ExoPlayerPlugin, so it must run before changeVideo clears that data. updateCaps rebuilds
 * resolutions from the video caps and marks one entry as selected.
 */
package io.flutter.plugins.exoplayer

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import io.flutter.plugins.exoplayer.browser.FileBrowserHelper
import io.flutter.plugins.exoplayer.db.Graph
import io.flutter.plugins.exoplayer.db.VideoProgress
import io.flutter.plugins.exoplayer.tracks.Resolution
import io.flutter.plugins.exoplayer.util.AppExecutors
import timber.log.Timber

class PlayerModel() : ViewModel() {

    /**
     * Only videos longer than this keep a progress row; shorter ones have their row deleted.
     */
    private val minDuration:Long = 30
    private val minPosition:Long = 5
    val playerData = PlayerData()
    val fileBrowserHelper = FileBrowserHelper()
    var resolutions = arrayListOf<Resolution>()
    private var capsData: Messages.VideoCapsData? = null


    fun getPlayInfo(
        message: Messages.PlayMessage,
        flutterListener: ExoPlayerPlugin.FlutterFileListener
    ) {
        ExoPlayerPlugin.getExoPlayerPlugin().getPlayInfo(
            message.absolutePath,
            message.uname,
            "",
            message.type
        )
    }

    /**
     * Nothing is saved when the duration is not positive or the play message is null. The progress
     * row is written for any non-empty path and user, while the plugin history call is skipped
     * when canHdmi is false.
     */
    fun storeHistory(context:Context, duration: Long, position: Long) {
        if (duration <= 0) {
            Timber.d("未获取到相关的进度信息:${playerData}")
            return
        }
        if (playerData.playMessage==null) {
            Timber.d("未获取到播放数据:${playerData}")
            return
        }

        val story = HashMap<String, String?>()
        story["type"] = "store_history"
        story["uname"] = playerData.uname
        story["path"] = String.format("%s", playerData.absolutePath)
        story["name"] = playerData.videoName
        story["time"] = (System.currentTimeMillis() - playerData.start).toString()
        val url = playerData.currentUrl
        if (!TextUtils.isEmpty(url)) {
            story["host"] = Uri.parse(url).host
        }
        Timber.d("story.map:${story}")

        // Very short videos, or positions near the end, are stored with position 1
        var savedPosition = position
        // With minPosition 5 and duration 100, position 97 is at least 95, so 1 is stored, while
        // position 40 is stored as is. Any duration below 5 always gives 1.
        if (duration < minPosition) {
            savedPosition = 1
        } else if (position >= duration - minPosition) {
            savedPosition = 1
        }
        //保存数据库
        // Read here: the disk task may run after the video has changed and playerData is cleared.
        val path = playerData.absolutePath
        val uname = playerData.uname
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(uname)) {
            // With duration 20, which is at most 30, the row for this path and user is deleted
            // instead of saved.
            if (duration > minDuration) {
                AppExecutors.instance.diskIO().execute {
                    // Inserts a new row when none exists for this path and user; otherwise only
                    // currentPosition changes and the other stored fields stay.
                    var videoProgress =
                        Graph.database.progressDao()
                            .getProgress(path!!, uname!!)
                    if (videoProgress == null) {
                        videoProgress = VideoProgress(
                            path,
                            uname,
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            1,
                            duration,
                            savedPosition
                        )
                        Graph.database.progressDao().addProgress(videoProgress)
                    } else {
                        videoProgress.currentPosition = savedPosition
                        Graph.database.progressDao()
                            .updateProgress(videoProgress)
                    }
                }
            } else {
                AppExecutors.instance.diskIO().execute {
                    Graph.database.progressDao().deleteProgress(
                        path!!,
                        uname!!
                    )
                }
            }
        }


        // The disk task is already queued at this point, so the local progress row is kept even
        // when the plugin history call is skipped.
        if (!playerData.playMessage!!.canHdmi) {
            Timber.d("本地文件,不存储记录:${playerData}")
            return
        }
        ExoPlayerPlugin.getExoPlayerPlugin().addFilmToHistory(
            playerData.absolutePath,
            playerData.uname,
            savedPosition,
            duration,
            playerData.playMessage!!.type
        )
    }

    fun stopPlay() {
        ExoPlayerPlugin.getExoPlayerPlugin().stopPlay(playerData.absolutePath,playerData.uname)
    }

    /**
     * Starts from an empty list on every call, so null data or null caps leaves just the built-in
     * original entry.
     */
    fun updateCaps(videoCapsData: Messages.VideoCapsData?, local: Boolean, context: Context):Resolution? {
        this.capsData = videoCapsData
        this.resolutions.clear()
        var hasOrg=false
        var first: Resolution?=null
        if (videoCapsData!=null && videoCapsData.caps != null) {

            for (item in videoCapsData.caps){
                val isOrg=TextUtils.equals("0P",item.key)
                if (isOrg) {
                    hasOrg=true
                }
                var label=if (isOrg) context.getString(R.string.player_track_video_original) else item.key
                val resolution=Resolution(item.key,item.url,false,label)
                resolutions.add(resolution)
            }
        }
        if (!hasOrg) {
            Timber.d("没有原画,加入原画")
            // Added only when the caps had no 0P key, using a fixed URL fragment as its url.
            val org = Resolution("0P", "&caps=demax&ffmode=3",
                false,
                context.getString(R.string.player_track_video_original)
            )
            resolutions.add(0, org)
        }
        // Keys are compared as strings, not numbers: 720P, 1080P and 0P sort as 0P, 1080P, 720P,
        // so the original normally comes first and becomes the selected entry.
        resolutions.sortWith { left, right ->
            left.key.compareTo(right.key)
        }
        first=if (resolutions.size > 0) resolutions[0] else null

        first?.selected = true
        Timber.d("updateCaps:${first}")
        return first
    }


    /**
     * Drops caps, resolutions and the play message so the next video starts empty. Call
     * storeHistory before this, because storeHistory returns early once playMessage is null.
     */
    fun changeVideo(context: Context) {
        capsData = null
        this.resolutions.clear()
        playerData.playMessage=null
        playerData.clear()
    }
}
