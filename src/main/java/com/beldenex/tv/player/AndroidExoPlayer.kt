/*
 * Answers the player plugin's host calls for a network media server: it builds play and download
 * URLs, fetches quality levels and media info, lists folders for subtitle picking, records play
 * progress and reports play errors. One object is created through the nested Factory, and its
 * construction registers it with ExoPlayerPlugin, so the plugin can reach it only after that. URLs
 * join the scheme and authority of ServerManager's current URI with the sid and nas held by
 * AccountHolder. Network work runs on AppExecutors' networkIO pool. Most results go back through
 * ExoPlayerPlugin methods posted to the main thread, not through the Reply callback.
 */
package com.beldenex.tv.player

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.AppExecutors
import com.beldenex.tv.common.ServerManager
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.FileTypes
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.rx.model.PlayRxBean
import io.flutter.plugins.exoplayer.ExoPlayerActivity
import io.flutter.plugins.exoplayer.ExoPlayerPlugin
import io.flutter.plugins.exoplayer.Messages
import io.flutter.plugins.exoplayer.Messages.Caps
import io.flutter.plugins.exoplayer.Messages.OttApi.Reply
import io.flutter.plugins.exoplayer.Messages.PlayMessage
import io.flutter.plugins.exoplayer.Messages.VideoCapsData
import io.flutter.plugins.exoplayer.Messages.VideoInfo
import io.flutter.plugins.exoplayer.Messages.WFile
import io.flutter.plugins.exoplayer.PlayerData

class AndroidExoPlayer : Messages.OttApi() {

    companion object {

        const val TAG = "AndroidExoPlayer"

        /**
         * Reading this starts the companion, which touches Factory.holder and so builds the single
         * AndroidExoPlayer; its init block then hooks it into the plugin.
         */
        var instance = Factory.holder

        /**
         * 设置服务器参数，用于播放器的命令
         */
        @JvmStatic
        fun setNetParams(nas: String?, sid: String?, host: String?, isVip: Boolean, context: Context) {
            ExoPlayerPlugin.getExoPlayerPlugin().setNetParams(nas, sid, host, isVip, context)
        }

        fun playList(context: Context?, rawLocale: String?, list: List<PlayMessage>, curr: Int) {
            // A null context throws NullPointerException here. The list, the start index curr and
            // rawLocale go unchanged to the player activity.
            ExoPlayerActivity.start(context!!, list, curr, rawLocale)
        }
    }

    private object Factory {
        var holder = AndroidExoPlayer()
    }

    init {
        // Until this line has run, the plugin has no host to send OttApi calls to.
        ExoPlayerPlugin.getExoPlayerPlugin().setApi(this)
    }

    override fun getPlayList(callback: Reply<List<PlayMessage>>) {
        // Always answers with a null list, so the plugin gets no playlist from this host.
        callback.reply(null)
    }

    override fun getSubtitlePath(dirArg: String, uname: String, callback: Reply<Void>) {
        // An empty directory argument lists the root, so "" becomes "/" and is also sent back as
        // the parent of each entry.
        val parent = if (dirArg == "") "/" else dirArg
        // The listing is fetched on the network pool, and the plugin gets the result on the main
        // thread; callback is not called.
        AppExecutors.instance.networkIO().execute {
            val responseData = DataHelper.fileGet(parent, 0, 50)
            val wFiles: MutableList<WFile> = java.util.ArrayList()
            if (responseData.status) {
                val source = responseData.data
                // Keeps the entries not typed as pictures or videos: folders and other files, of
                // which the browser shows the subtitle files.
                val target = source.filter { it.getFileType() != FileTypes.PIC && it.getFileType() != FileTypes.VIDEO }
                Log.d(TAG, "list:$target")
                for (item in target) {
                    val wFile = WFile.Builder()
                        .setDir(item.absolutePath)
                        .setParent(parent)
                        .setFilename(item.fileName)
                        .setUname(item.uname)
                        .setIsFile(item.isFile)
                        .setSize(item.fileSize)
                        .build()
                    wFiles.add(wFile)
                }
                AppExecutors.instance.mainThread().execute {
                    // On success the status sent to the plugin is "0" with the built entries.
                    ExoPlayerPlugin.getExoPlayerPlugin().wFileList("0", wFiles, parent)
                }
            } else {
                AppExecutors.instance.mainThread().execute {
                    // On failure the server's message is sent in place of "0", with an empty list,
                    // so the plugin can tell an error apart from an empty folder.
                    ExoPlayerPlugin.getExoPlayerPlugin().wFileList(responseData.msg, wFiles, parent)
                }
            }
        }
    }

    override fun getDownloadUrl(absolutePath: String, uname: String, callback: Reply<String?>) {
        val sid = AccountHolder.instance.sid()
        val nas = AccountHolder.instance.nas()
        val uri = ServerManager.instance.getCurrentUri()
        // Uri.encode also escapes slashes, and no slash separates uname from the path. For uname
        // "u1" and path "/a b.mkv" the URL path ends in "/deepnas/fs/file/u1%2Fa%20b.mkv",
        // followed by the sid and nas query.
        val url = "%s://%s/deepnas/fs/file/%s%s?sid=%s&nas=%s".format(uri.scheme, uri.encodedAuthority, uname, Uri.encode(absolutePath), sid, nas)
        Log.d(TAG, "path:$absolutePath, name:$uname, url:$url")
        callback.reply(url)
    }

    /**
     * 获取播放地址
     */
    override fun getPlayUrl(absolutePath: String, uname: String, capsArg: String, type: Long, callback: Reply<String>) {
        var url: String
        val sid = AccountHolder.instance.sid()
        val nas = AccountHolder.instance.nas()
        val uri = ServerManager.instance.getCurrentUri()
        // Only paths ending in "m3u8" skip the caps query. Every other file carries the shared
        // PlayerHelper.caps string ahead of sid and nas, not capsArg.
        url = if (absolutePath.endsWith("m3u8")) {
            // Slashes stay, so the playlist's relative segment names resolve beside it.
            "%s://%s/deepnas/media/play/%s/%s?sid=%s&nas=%s".format(uri.scheme, uri.encodedAuthority, uname, Uri.encode(absolutePath, "/"), sid, nas)
        } else {
            if (capsArg.startsWith("/")) {
                "%s://%s/deepnas/media/play/%s/%s?%s&sid=%s&nas=%s".format(uri.scheme, uri.encodedAuthority, uname, Uri.encode(absolutePath), PlayerHelper.caps, sid, nas)
            } else {
                "%s://%s/deepnas/media/play/%s/%s?%s&sid=%s&nas=%s".format(uri.scheme, uri.encodedAuthority, uname, Uri.encode(absolutePath), PlayerHelper.caps, sid, nas)
            }
        }
        Log.d(TAG, "getPlayUrl.params:$capsArg, url:$url")
        callback.reply(url)
    }

    /**
     * 获取播放信息
     */
    override fun getPlayInfo(absolutePath: String, uname: String, capsArg: String, type: Long, callback: Reply<Void>) {
        // these types and m3u8 streams skip the caps lookup
        if (type.toInt() == PlayerData.TYPE_MOBILE_CLOUD || type.toInt() == PlayerData.TYPE_HUASHI_BT || type.toInt() == PlayerData.TYPE_HUASHI_BT_TRY || type.toInt() == PlayerData.TYPE_HUASHI || type.toInt() == PlayerData.TYPE_HUASHI_MP4 || absolutePath.endsWith("m3u8") || absolutePath.startsWith("/m3u8")) {
            Log.d(TAG, "getCapsData.ignore :$absolutePath")
            // The skipped cases answer at once on the calling thread with null caps data and
            // false. The lookup path always answers with true.
            ExoPlayerPlugin.getExoPlayerPlugin().setPlayInfo(absolutePath, uname, null, false)
        } else {
            AppExecutors.instance.networkIO().execute {
                val videoCapsBuilder = VideoCapsData.Builder()
                try {
                    val uri = ServerManager.instance.getCurrentUri()
                    // The caps list is read from "index.list" under the file's encoded play path,
                    // with PlayerHelper.caps and sid in the query but no nas.
                    val urlPath = "%s://%s/deepnas/media/play/%s/%s/index.list?%s&sid=%s".format(uri.scheme, uri.encodedAuthority, uname, Uri.encode(absolutePath), PlayerHelper.caps, AccountHolder.instance.sid())
                    Log.d(TAG, "getCapsData.urlPath :$urlPath")
                    val responseData = DataHelper.getPlayInfo(urlPath)
                    val capsList: MutableList<Caps> = ArrayList()
                    // A null response or a null plist leaves the builder empty, so the plugin
                    // still gets an answer from the finally block, with no caps and no info.
                    if (responseData?.plist != null) {
                        var videoInfo: VideoInfo? = null
                        var highBitrate = false
                        if (responseData.info != null && responseData.info.base != null) {
                            val fps = responseData.info.video.fps
                            val width = responseData.info.video.width
                            val height = responseData.info.video.height
                            val bitrate = responseData.info.base.bitrate
                            videoInfo = VideoInfo.Builder()
                                .setDuration(responseData.info.base.duration)
                                .setBitrate(bitrate)
                                .setFilesize(responseData.info.base.filesize)
                                .setFps(fps)
                                .setWidth(width)
                                .setHeight(height)
                                .build()
                            // The bitrate is text with a "kbps" suffix. For example "12000kbps"
                            // gives 12000, which is above 10000, so highBitrate is true. Text that
                            // is not a number throws here, and the finally block then sends caps
                            // data with no caps set.
                            highBitrate = bitrate.replace("kbps", "").toInt() > 10000
                        }
                        for (info in responseData.plist) {
                            var url = info.url
                            // Only when highBitrate is set are the "720P" and "1080P" entries'
                            // URLs rewritten, by plain text replacement. Every other title keeps
                            // its URL as given.
                            if (highBitrate) {
                                if (info.title == "720P") {
                                    url = url.replace("1600", "2000")
                                } else if ("1080P" == info.title) {
                                    url = url.replace("2500", "3500")
                                }
                            }
                            val caps = Caps.Builder()
                                .setKey(info.title)
                                .setUrl(url)
                                .build()
                            capsList.add(caps)
                        }
                        videoCapsBuilder.setCaps(capsList).setInfo(videoInfo)
                    } else {
                        Log.d(TAG, "VideoCapsData.error:$responseData")
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "VideoCapsData.error:$e")
                } finally {
                    // Because this runs in finally, the plugin gets play info after success, after
                    // an empty response and after any exception.
                    val videoCapsData = videoCapsBuilder.build()
                    callbackPlayInfo(absolutePath, uname, videoCapsData)
                }
            }
        }
    }

    private fun callbackPlayInfo(path: String, uname: String, videoCapsData: VideoCapsData) {
        Log.d(TAG, "getPlayInfo:$videoCapsData")
        // setPlayInfo is always called on the main thread, even though the lookup ran on the
        // network pool.
        AppExecutors.instance.mainThread().execute {
            ExoPlayerPlugin.getExoPlayerPlugin().setPlayInfo(path, uname, videoCapsData, true)
        }
    }

    /**
     * 记录播放进度，用于历史及续播
     */
    override fun addFilmToHistory(absolutePath: String, uname: String, position: Long, duration: Long, type: Long, callback: Reply<Void>) {
        AppExecutors.instance.networkIO().execute {
            // A position of 0 is saved as 1, while PlayRxBean still gets the raw position. So
            // position 0 stores 1 and 5000 stores 5000.
            val playTime = if (position.toInt() == 0) 1 else position.toInt()
            try {
                run {
                    // The listed types, and any path ending in "m3u8" or starting with "/m3u8",
                    // save progress with saveProgress and playTime. Other types except TYPE_LOCAL
                    // use addFilmToHistory with uname and the raw position and duration.
                    // TYPE_LOCAL files that are not m3u8 record nothing.
                    when (type.toInt()) {
                        PlayerData.TYPE_HUASHI, PlayerData.TYPE_HUASHI_MP4, PlayerData.TYPE_MOBILE_CLOUD, PlayerData.TYPE_HUASHI_CLOUD, PlayerData.TYPE_HUASHI_BT, PlayerData.TYPE_POSTER -> {
                            Log.d(TAG, "addFilmToHistory:" + DataHelper.saveProgress(absolutePath, playTime))
                            val playVo = PlayRxBean(absolutePath, position, duration)
                            val eventBus: FlowBusViewModel = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                            // Every path that records progress also posts a PlayRxBean on the
                            // application-scoped bus, keyed by its class name, and marks the
                            // account's play state as changed.
                            eventBus.busEvent(PlayRxBean::class.java.name, playVo, 0L)
                            AccountHolder.instance.setPlayChanged(true)
                        }
                        else -> {
                            if (absolutePath.endsWith("m3u8") || absolutePath.startsWith("/m3u8")) {
                                Log.d(TAG, "addFilmToHistory:" + DataHelper.saveProgress(absolutePath, playTime))
                                val playVo = PlayRxBean(absolutePath, position, duration)
                                val eventBus: FlowBusViewModel = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                eventBus.busEvent(PlayRxBean::class.java.name, playVo, 0L)
                                AccountHolder.instance.setPlayChanged(true)
                            } else if (type.toInt() != PlayerData.TYPE_LOCAL) {
                                Log.d(TAG, "addFilmToHistory2:" + DataHelper.addFilmToHistory(uname, absolutePath, position, duration))
                                val playVo = PlayRxBean(absolutePath, position, duration)
                                val eventBus: FlowBusViewModel = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                eventBus.busEvent(PlayRxBean::class.java.name, playVo, 0L)
                                AccountHolder.instance.setPlayChanged(true)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun getPlayError(absolutePath: String, uname: String, callback: Reply<Void>) {
        AppExecutors.instance.networkIO().execute {
            try {
                // The error code is fetched off the main thread and sent to the plugin as a Long
                // on the main thread, not through callback.
                val errorCode = DataHelper.getPlayError(absolutePath, uname)
                AppExecutors.instance.mainThread().execute {
                    ExoPlayerPlugin.getExoPlayerPlugin().setPlayError(errorCode.toLong())
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun stopPlay(absolutePath: String, uname: String, callback: Reply<Void>) {
        AppExecutors.instance.networkIO().execute {
            try {
                // The server's stopPlay result is only logged. Nothing is sent back to the plugin.
                Log.d(TAG, "stopPlay:" + DataHelper.stopPlay(absolutePath, uname))
            } catch (e: Exception) {
            }
        }
    }

    override fun startHDMI(
        absolutePathArg: String, unameArg: String, positionArg: Long, callback: Reply<Void?>
    ) {
        // Answers at once with null and does nothing else; startDLNA below behaves the same way.
        callback.reply(null)
    }

    override fun startDLNA(
        absolutePathArg: String, unameArg: String, positionArg: Long, callback: Reply<Void?>
    ) {
        callback.reply(null)
    }

    override fun vipError(callback: Reply<Void>) {
        val context = ExoPlayerPlugin.getExoPlayerPlugin().context
        // The dialog is shown only while the plugin holds a context. Without one, nothing is
        // shown.
        if (null != context) {
            AlertDialog.Builder(context)
                .setTitle(io.flutter.plugins.exoplayer.R.string.player_error)
                .setMessage(com.beldenex.tv.common.R.string.player_error_not_vip)
                .setPositiveButton(com.beldenex.tv.common.R.string.player_error_not_vip_refresh) { dialog, _ -> refreshMemberInfo(dialog, context) }
                .setNegativeButton(com.beldenex.tv.common.R.string.player_error_not_vip_cancel) { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
        }
    }

    private fun refreshMemberInfo(dialog: DialogInterface, ctx: Context) {
        AppExecutors.instance.networkIO().execute {
            val data = DataHelper.getHsMemberInfo()
            // A null result or a false status leaves the dialog open and shows no toast, so the
            // user can press refresh again.
            if (data != null && data.status) {
                AppExecutors.instance.mainThread().execute {
                    // The new member info is stored before the dialog closes, and both happen on
                    // the main thread with the toast.
                    AccountHolder.instance.setInfo(data.data.info)
                    dialog.dismiss()
                    Toast.makeText(ctx, com.beldenex.tv.common.R.string.player_error_not_vip_refresh_completely, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
