/*
 * Classifies files as video, image or audio by extension, and extracts names, extensions, readable
 * sizes and durations from path and number strings. Each classifier lowercases its input with
 * Locale.ROOT and runs a linear contains() over one of three mutable lists, so entries must stay
 * lowercase to match. The lists overlap (for example "rm", "iso" and "m3u" are in both the video
 * and audio lists), so one extension can pass more than one classifier. Name-based checks run
 * getExt first and then do the same list lookup.
 */
package com.beldenex.tv.utils

import android.text.TextUtils
import java.util.Locale

object FileTypeUtils {
    /**
     * These are public vars, so reassigning or editing a list changes the result of every later
     * call that reads it.
     */
    var androidVideoTypeList = arrayListOf(
        "mp4",
        "avi",
        "mkv",
        "mov",
        "wmv",
        "flv",
        "webm",
        "m4v",
        "3gp",
        "3g2",
        "mpeg",
        "mpg",
        "mpe",
        "m2v",
        "m2ts",
        "mts",
        "ts",
        "vob",
        "rm",
        "rmvb",
        "ra",
        "asf",
        "ogv",
        "ogm",
        "f4v",
        "f4p",
        "f4a",
        "f4b",
        "m3u8",
        "m3u",
        "pls",
        "iso",
        "img",
        "bin",
        "cue",
        "swf",
        "amv",
        "dat",
        "nuv",
        "nsv",
        "svi",
        "wtv",
        "mxf",
        "gxf",
        "ps",
        "m2p",
        "m2t",
        "rec",
        "pvr",
        "tp",
        "trp"
    )
    /**
     * "srw" appears twice in this list; contains() is unaffected by the duplicate.
     */
    var androidImageTypeList = arrayListOf(
        //基础常用格式
        "jpg", "jpeg", "png", "gif", "webp",
        //位图容器格式
        "bmp", "tiff", "tif",
        //现代高效格式
        "heic", "heif", "avif", "jxl",
        //特殊用途格式
        "jfif", "jif", "ico", "cur",
        //矢量图格式
        "svg", "eps", "cdr",
        //原始相机格式
        "raw", "cr2", "nef", "arw", "rw2", "orf", "pef", "srw",
        "dng", "raf", "x3f", "mrw", "srf", "bay", "dcr", "kdc",
        "erf", "mef", "mos", "rwl", "srw", "iiq", "3fr", "fff",
        //其他专业格式
        "hdr", "exr", "tga", "pcx", "ppm", "pgm", "pbm", "pnm",
        "xpm", "xbm", "wbmp",
        "j2k", "jp2", "jpx", "jpf", "jpm", "mj2",
        "hdp", "wdp", "jxr", "hdphoto", "wmp",
        //医学影像格式
        "dcm", "dicom", "nii", "nifti",
    )

    var audioTypeList = arrayListOf(
        // 主流音频格式
        "mp3", "wav", "ogg", "flac", "aac", "m4a", "wma", "ape",
        "alac", "opus", "wavpack", "tak", "tta", "shn", "wv",

        // 高级音频格式
        "m4b", "m4p", "m4r", "ac3", "eac3", "dca", "dts",
        "truehd", "mlp", "thd",

        // 经典压缩格式
        "amr", "awb", "mid", "midi", "kar",
        "pcm", "adpcm", "gsm", "ulaw", "alaw",
        "ra", "rm", "ram",
        "au", "snd", "aiff", "aif", "aifc",

        // CD/DVD光盘相关
        "cda", "mka",

        // 特殊音频容器
        "m3u", "pls", "asx", "wax", "wvx", "wpl", "xspf",
        "cue", "bin", "iso", "img",

        // 专业音频格式
        "dtshd", "dtsma", "dtsx", "atmos",
        "aax", "aa", "f4a", "f4b", "f4p", "f4v",

        // 其他容器格式
        "ogx", "qt", "nsv", "nuv", "swf", "wtv",
        "mxf", "gxf", "ps", "m2p", "m2t", "rec",
        "pvr", "tp", "trp"
    )

    fun isVideoByExt(ext: String?): Boolean {
        // A null ext skips the let block and falls through to false.
        ext?.lowercase(Locale.ROOT)?.let { ext ->
            return androidVideoTypeList.contains(ext)
        }
        return false
    }

    fun isVideoByNameWithExt(name: String): Boolean {
        // With no usable dot, getExt returns the whole name, so a bare name "MP4" still counts as
        // video.
        val ext = getExt(name).lowercase(Locale.ROOT)
        return androidVideoTypeList.contains(ext)
    }

    fun isPictureByExt(ext: String?): Boolean {
        ext?.lowercase(Locale.ROOT)?.let { ext ->
            return androidImageTypeList.contains(ext)
        }
        return false
    }

    fun isAudioByExt(ext: String?): Boolean {
        ext?.lowercase(Locale.ROOT)?.let { ext ->
            return audioTypeList.contains(ext)
        }
        return false
    }

    fun isGif(name: String): Boolean {
        val lc = name.lowercase(Locale.ROOT)
        // Only the ending is checked and no dot is required, so "clip.WEBP" and any name that
        // merely ends in "gif" both return true.
        return lc.endsWith("gif") || lc.endsWith("webp")
    }

    fun isAudioByName(name: String?): Boolean {
        // A null or empty name gives "" from getExt, which is in no list, so the result is false.
        val ext = getExt(name).lowercase(Locale.ROOT)
        return audioTypeList.contains(ext)
    }

    fun getExt(filename: String?): String {
        if (TextUtils.isEmpty(filename)) {
            return ""
        }
        var ext = filename
        // Returns the text after the last dot; with no dot, or a dot as the last character, the
        // input comes back unchanged: "a.MKV" gives "MKV", "README" gives "README", "a." gives
        // "a.".
        var lastDotIndex: Int = ext!!.lastIndexOf(".")
        if (lastDotIndex > -1 && lastDotIndex < ext.length - 1) {
            ext = ext.substring(lastDotIndex + 1)
        }

        return ext
    }

    fun inferName(path: String): String {
        val start = path.lastIndexOf("/")
        val indexEnd = path.lastIndexOf(".")
        // Strips the directory and the extension: "/x/y/clip.mp4" gives "clip". A path with no
        // slash or no dot is returned whole, so "clip.mp4" keeps its extension.
        if (start == -1 || indexEnd == -1) {
            return path
        }
        // The last dot belongs to a directory, so the file name has no extension
        if (indexEnd < start) {
            return path.substring(start + 1)
        }
        return path.substring(start + 1, indexEnd)
    }

    fun getNameWithExt(path: String): String {
        if (path.length <= 0) {
            return path
        }

        // Returns the text after the last slash: "/a/b.mp4" gives "b.mp4", a trailing slash gives
        // "", and a path without a slash is returned unchanged.
        val lastPartIndex = path.lastIndexOf("/")
        if (lastPartIndex in 0..<path.length) {
            return path.substring(lastPartIndex + 1)
        }

        return path
    }

    fun filesize(size: String?): String {
        if (TextUtils.isEmpty(size)) {
            return ""
        }

        val sizeLong: Long
        try {
            // Non-numeric text gives "".
            sizeLong = size!!.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

        return getFileSize(sizeLong)
    }

    fun getFileSize(size: Long?): String {
        if (size == null) {
            return ""
        }
        // Thresholds are strict, so exactly 1024 prints "1024 B" while 1536 prints "1.50 KB".
        // String.format uses the default locale, so the decimal separator can be a comma.
        if (size > 1073741824) {
            val sizeStr = String.format("%.2f", size / (1024 * 1024 * 1024.0))
            return "$sizeStr GB"
        } else if (size > 1048576) {
            val sizeStr = String.format("%.2f", size / (1024 * 1024.0))
            return "$sizeStr MB"
        } else if (size > 1024) {
            val sizeStr = String.format("%.2f", size / 1024.0)
            return "$sizeStr KB"
        } else {
            return "$size B"
        }
    }

    fun formatDuration(duration: String?): String {
        if (TextUtils.isEmpty(duration)) {
            return ""
        }
        // Input is in seconds, and non-numeric text throws NumberFormatException here. Fields are
        // not zero-padded: 3725 gives h=1, m=2, s=5, so the result is "1:2:5".
        val duration = duration!!.toDouble()
        val h = (duration / 3600).toInt()
        val m = (duration % 3600 / 60).toInt()
        val s = (duration % 60).toInt()

        return "$h:$m:$s"
    }
}
