/*
 * Helpers for the player's media files. String rules turn paths and urls into names, folders and
 * extensions, and bitrates and byte sizes into text. A metadata probe runs over media3's
 * MetadataRetriever. Copy and download routines write into the app's cache: both post prepare to
 * the main thread and stream the data on a background executor through write, which posts progress
 * for each chunk. They end with success and onSuccess, or with error and onFailed through fail.
 */
package io.flutter.plugins.exoplayer.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.MetadataRetriever
import androidx.media3.exoplayer.source.TrackGroupArray
import com.beldenex.tv.utils.IOUtils
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.MoreExecutors
import io.flutter.plugins.exoplayer.browser.FileBean
import okhttp3.Request
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale

/**
 * Names, sizes and files of the media the player shows: path and name helpers, the metadata probe,
 * and the copy and download of subtitle files into the app's cache.
 */
object MediaUtil {

    /**
     * Containers the player's extractors read (HLS included).
     */
    private val SUPPORTED = setOf(
        "mp4", "m4v", "mov", "3gp", "mkv", "webm", "ts", "m2ts", "mts", "flv", "avi",
        "mpg", "mpeg", "vob", "m3u8"
    )

    /**
     * Video extensions that are dropped from a display name, the supported ones and the rest.
     */
    private val VIDEO = SUPPORTED + setOf("rmvb", "rm", "wmv", "asf", "iso", "f4v", "divx", "m2v")

    /**
     * Whether the file behind the url is in a container the player reads; the name is taken from
     * the last path segment, decoded, so ".../play/u/%2Fa%2Fb.mkv?sid=" gives "mkv".
     */
    @JvmStatic
    fun isSupported(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        // A url without path segments gives null and so false; the query never reaches the name.
        val name = Uri.parse(url).lastPathSegment ?: return false
        // A name without an extension gives an empty string, which is not in the set.
        return SUPPORTED.contains(getExtensionName(name))
    }

    /**
     * The name to show for a path: its file name without a video extension ("/a/Film.2020.mkv"
     * gives "Film.2020"). Applied to its own result it changes nothing.
     */
    @JvmStatic
    fun inferName(path: String?): String {
        val name = getName(path) ?: return ""
        val ext = getExtensionName(name)
        // Drops the extension and its dot: "Film.2020.mkv" has 13 characters and the extension 3,
        // so substring(0, 9). Case is ignored through getExtensionName, so "A.MKV" gives "A";
        // "a.srt" stays whole.
        return if (ext != null && VIDEO.contains(ext)) name.substring(0, name.length - ext.length - 1) else name
    }

    /**
     * A null input is hashed as an empty string, so null and an empty string give the same hash.
     */
    @JvmStatic
    fun MD5(s: String?): String = IOUtils.md5(s ?: "")

    /**
     * The extension in lower case, without the dot: "a.SRT" gives "srt", a name without one "".
     */
    @JvmStatic
    fun getExtensionName(name: String?): String? {
        name ?: return null
        val dot = name.lastIndexOf('.')
        // A dot before the last slash belongs to a folder, so "/a.b/c" gives an empty extension. A
        // trailing dot also gives an empty one, and ".srt" gives "srt".
        if (dot < 0 || dot < name.lastIndexOf('/')) return ""
        return name.substring(dot + 1).lowercase(Locale.ROOT)
    }

    /**
     * The folder that holds path: "/a/b" gives "/a", "/a" and "/" give "/".
     */
    @JvmStatic
    fun getParentName(path: String?): String {
        // Trailing slashes are trimmed first, so "/a/b/" gives "/a". A slash at index 0, or none
        // at all as in "a", gives "/".
        val trimmed = (path ?: "").trimEnd('/')
        val slash = trimmed.lastIndexOf('/')
        return if (slash <= 0) "/" else trimmed.substring(0, slash)
    }

    /**
     * The last segment of a path: "/a/b.mkv" gives "b.mkv".
     */
    @JvmStatic
    fun getName(path: String?): String? {
        path ?: return null
        // Trailing slashes are trimmed first, so "/a/b/" gives "b" and "/" gives an empty string.
        return path.trimEnd('/').substringAfterLast('/')
    }

    /**
     * A bitrate as the server gives it ("12000kbps", or a number of kbps) in a readable form:
     * "12.00 Mbps", "800 kbps". Anything else comes back as it is.
     */
    @JvmStatic
    fun getBitrate(s: String?): String {
        s ?: return ""
        // The suffix is matched in lower case and the rest trimmed, so "800 KBPS" parses; "1.5
        // Mbps" does not parse and is returned unchanged.
        val kbps = s.lowercase(Locale.ROOT).removeSuffix("kbps").trim().toDoubleOrNull() ?: return s
        // Values below 1000 are truncated, not rounded: "999.9" gives "999 kbps".
        return if (kbps >= 1000) String.format(Locale.ROOT, "%.2f Mbps", kbps / 1000) else "${kbps.toLong()} kbps"
    }

    /**
     * A size in bytes in the largest unit that keeps it at 1 or more: 1536 gives "1.50 KB".
     */
    @JvmStatic
    fun byteToString(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        // Stops at TB: 1024 to the fifth power bytes gives "1024.00 TB". Values under 1024,
        // negatives included, stay in bytes.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$size B" else String.format(Locale.ROOT, "%.2f %s", value, units[unit])
    }

    /**
     * Reads the track groups of the media item without playing it; the callback runs on the
     * probe's thread.
     */
    @JvmStatic
    fun getMetadata(ctx: Activity, item: MediaItem?, callback: FutureCallback<TrackGroupArray?>) {
        if (item == null) {
            // Fails at once on the caller's thread, without starting a probe.
            callback.onFailure(IllegalArgumentException("no media item"))
            return
        }
        // Passes the application context rather than the activity to the probe.
        val future = MetadataRetriever.retrieveMetadata(ctx.applicationContext, item)
        Futures.addCallback(future, callback, MoreExecutors.directExecutor())
    }

    /**
     * Copies the local file of fileBean into the cache folder; callbacks come on the main thread.
     */
    @JvmStatic
    fun copy(ctx: Context, fileBean: FileBean, callBack: DownLoadCallBack) {
        val start = SystemClock.uptimeMillis()
        val source = File(fileBean.path)
        // A file of the same name left by an earlier call is written over, because write truncates
        // the target.
        val target = File(ctx.cacheDir, fileBean.name ?: source.name)
        val main = AppExecutors.instance.mainThread()
        main.execute { callBack.prepare() }
        AppExecutors.instance.diskIO().execute {
            try {
                // A missing source makes inputStream throw, which ends in fail.
                source.inputStream().use { write(it, target, source.length(), null, callBack) }
                main.execute {
                    // srcPath is the source file, and downloadUrl is null since nothing was
                    // downloaded.
                    callBack.success(source.absolutePath, target.absolutePath, null, target.name,
                        SystemClock.uptimeMillis() - start)
                    callBack.onSuccess(target.absolutePath, target.name)
                }
            } catch (e: Exception) {
                Timber.d("copy failed:$source, $e")
                fail(callBack, e.toString())
            }
        }
    }

    /**
     * Downloads url into cacheDir/dir/fileName, the folder PlayerData scans for subtitles;
     * callbacks come on the main thread, the success of both callback forms included.
     */
    @JvmStatic
    fun downloadFile(dir: String, fileName: String, url: String, ctx: Context, callBack: DownLoadCallBack) {
        val start = SystemClock.uptimeMillis()
        val target = File(File(ctx.cacheDir, dir), fileName)
        val main = AppExecutors.instance.mainThread()
        main.execute { callBack.prepare() }
        AppExecutors.instance.networkIO().execute {
            try {
                // A blocking call on the network executor; use closes the response even when
                // reading fails.
                OKHttpHelper.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    // A non-2xx answer or a missing body becomes an IOException, so it takes the
                    // same path as a network failure.
                    if (!response.isSuccessful || body == null) {
                        throw java.io.IOException("HTTP ${response.code}")
                    }
                    // contentLength is -1 when the server sends no length, and that value reaches
                    // progress as total.
                    body.byteStream().use { write(it, target, body.contentLength(), url, callBack) }
                }
                main.execute {
                    callBack.success(url, target.absolutePath, url, fileName, SystemClock.uptimeMillis() - start)
                    callBack.onSuccess(target.absolutePath, fileName)
                }
            } catch (e: Exception) {
                Timber.d("download failed:$url, $e")
                // Removes the partial file, so the subtitle scan never sees half a download.
                target.delete()
                fail(callBack, e.toString())
            }
        }
    }

    private fun write(input: InputStream, target: File, total: Long, url: String?, callBack: DownLoadCallBack) {
        // Creates cacheDir/dir for downloads; for a copy, the parent is the cache folder itself.
        target.parentFile?.mkdirs()
        FileOutputStream(target).use { out ->
            val buffer = ByteArray(8192)
            var done = 0L
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                out.write(buffer, 0, n)
                done += n
                // A val copy for the lambda: the posted callback runs later, and capturing done
                // would report the count of a later chunk.
                val downloaded = done
                // One post per read: a 1 MiB file with the 8192-byte buffer makes at least 128
                // posts, more if reads come back short.
                AppExecutors.instance.mainThread().execute {
                    callBack.progress(target.absolutePath, url, target.name, downloaded, total)
                }
            }
        }
    }

    private fun fail(callBack: DownLoadCallBack, msg: String) {
        // Both callback forms are told, in the same main-thread task.
        AppExecutors.instance.mainThread().execute {
            callBack.error(msg)
            callBack.onFailed(msg)
        }
    }

    /**
     * Progress of a copy or download. Its users implement one of two sets: error, progress,
     * prepare and success, or onSuccess and onFailed; every method has an empty default and both
     * sets are called.
     */
    interface DownLoadCallBack {
        fun error(msg: String?) {}

        fun progress(file: String?, url: String?, filename: String?, downloaded: Long, total: Long) {}

        fun prepare() {}

        fun success(srcPath: String?, targetPath: String?, downloadUrl: String?, filename: String?, duration: Long) {}

        fun onSuccess(path: String?, name: String?) {}

        fun onFailed(tag: String?) {}
    }
}
