/*
 * Builds server URLs for thumbnails, for files at a named quality and for video playback, and
 * loads images into ImageViews with Coil. Every builder reads the scheme and encoded authority
 * from ServerManager.instance.currentUri, and the session id and NAS serial from
 * AccountHolder.instance.userInfo, at call time. A URL built earlier therefore keeps the server
 * and account that were current when it was built. loadImage and loadImageRound pass URLs through
 * getUrl, which appends the same credentials when they are absent. The two sample-size helpers
 * turn decoded image bounds into a BitmapFactory downscale factor.
 */
package com.beldenex.tv.utils

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.ImageView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.R
import com.beldenex.tv.common.ServerManager

object ThumbnailUtil {
    @JvmStatic
    fun thumbnail(path: String?, uname: String?): String {
        // With no logged-in user, string concatenation writes the session id as the text "null",
        // while nas falls back to an empty string.
        val uri = ServerManager.instance.currentUri
        val userInfo = AccountHolder.instance.userInfo
        val nasSn = userInfo?.nasSN ?: ""

        var credentials = "&sid=" + userInfo?.sessionId + "&nas=" + nasSn
        if (null == path || !path.contains("?")) {
            credentials = "?sid=" + userInfo?.sessionId + "&nas=" + nasSn
        }
        return String.format(
            "%s://%s/deepnas/fs/thumbnail/%s%s%s",
            uri.getScheme(), uri.getEncodedAuthority(), uname, path, credentials
        )
    }

    @JvmStatic
    fun thumbnailForPlayer(path: String?, uname: String?): String {
        // The player uses the High-quality thumbnail.
        return thumbnailHigh(path, uname)
    }

    @JvmStatic
    fun thumbnailHigh(path: String?, uname: String?): String {
        val uri = ServerManager.instance.currentUri
        val userInfo = AccountHolder.instance.userInfo
        val nasSn = userInfo?.nasSN ?: ""

        val credentials = "&sid=" + userInfo?.sessionId + "&nas=" + nasSn
        // "?quality=High" always follows the path, so the credentials here always begin with "&".
        return String.format(
            "%s://%s/deepnas/fs/thumbnail/%s%s?quality=%s%s",
            uri.getScheme(), uri.getEncodedAuthority(), uname, path, "High", credentials
        )
    }

    fun normal(path: String?, uname: String?): String {
        val uri = ServerManager.instance.currentUri
        val userInfo = AccountHolder.instance.userInfo
        val nasSn = userInfo?.nasSN ?: ""

        val credentials = "&sid=" + userInfo?.sessionId + "&nas=" + nasSn
        // normal, high and origin build the same fs/file URL and differ only in the quality value;
        // this one sends "Normal".
        return String.format(
            "%s://%s/deepnas/fs/file/%s%s?quality=%s%s",
            uri.getScheme(), uri.getEncodedAuthority(), uname, path, "Normal", credentials
        )
    }

    fun high(path: String?, uname: String?): String {
        val uri = ServerManager.instance.currentUri
        val userInfo = AccountHolder.instance.userInfo
        val nasSn = userInfo?.nasSN ?: ""

        val credentials = "&sid=" + userInfo?.sessionId + "&nas=" + nasSn
        return String.format(
            "%s://%s/deepnas/fs/file/%s%s?quality=%s%s",
            uri.getScheme(), uri.getEncodedAuthority(), uname, path, "High", credentials
        )
    }

    fun origin(path: String?, uname: String?): String {
        val uri = ServerManager.instance.currentUri
        val userInfo = AccountHolder.instance.userInfo
        val nasSn = userInfo?.nasSN ?: ""

        val credentials = "&sid=" + userInfo?.sessionId + "&nas=" + nasSn
        return String.format(
            "%s://%s/deepnas/fs/file/%s%s?quality=%s%s",
            uri.getScheme(), uri.getEncodedAuthority(), uname, path, "Origin", credentials
        )
    }

    fun movieWallPosterUrl(path: String?, uname: String?): String {
        val uri = ServerManager.instance.currentUri
        val userInfo = AccountHolder.instance.userInfo
        val nasSn = userInfo?.nasSN ?: ""

        var credentials = "&sid=" + userInfo?.sessionId + "&nas=" + nasSn
        // Uses the same query-separator rule as thumbnail, but under fs/file and without a quality
        // parameter.
        if (null == path || !path.contains("?")) {
            credentials = "?sid=" + userInfo?.sessionId + "&nas=" + nasSn
        }
        return String.format(
            "%s://%s/deepnas/fs/file/%s%s%s",
            uri.getScheme(), uri.getEncodedAuthority(), uname, path, credentials
        )
    }

    @JvmStatic
    fun getVideoUrl(path: String?): String {
        val uri = ServerManager.instance.currentUri
        val scheme = uri.getScheme()
        val host = uri.getEncodedAuthority()
        val userInfo = AccountHolder.instance.userInfo
        val nasSn = userInfo?.nasSN ?: ""

        var credentials = "&sid=" + userInfo?.sessionId + "&nas=" + nasSn
        if (null == path || !path.contains("?")) {
            credentials = "?sid=" + userInfo?.sessionId + "&nas=" + nasSn
        }
        // This URL has no uname segment; the path goes straight after media/play/.
        return String.format(
            "%s://%s/deepnas/media/play/%s%s",
            scheme, host, path, credentials
        )
    }

    fun loadImage(url: String?, target: ImageView, resId: Int?) {
        // The fallback icon is shown at once when the url is empty, and Coil also uses it as the
        // error image.
        val icon = resId ?: R.drawable.icon_file_unknown

        if (TextUtils.isEmpty(url)) {
            target.setImageResource(icon)
            return
        }

        // getUrl adds credentials if they are missing. enqueue returns at once; Coil shows the
        // placeholder, then crossfades over 500 ms to the loaded image or to the error icon.
        val url = getUrl(url)
        val imageLoader = SingletonImageLoader.get(target.context)
        val request = ImageRequest.Builder(target.context)
            .data(url)
            .target(target)
            .apply {
                placeholder(R.drawable.image_placeholder)
                crossfade(500)
                error(icon)
            }
            .build()
        imageLoader.enqueue(request)
    }

    /**
     * 加载圆角图片
     */
    fun loadImageRound(url: String?, target: ImageView, resId: Int?) {
        // Delegates with a corner radius of 15f.
        loadImageRound(url, target, resId, 15f)
    }

    /**
     * 加载圆角图片
     * @param url 图片地址
     * @param target 目标ImageView
     * @param resId 错误占位图
     * @param radius 圆角半径
     */
    fun loadImageRound(url: String?, target: ImageView, resId: Int?, radius: Float) {
        val icon = resId ?: R.drawable.icon_file_unknown

        if (TextUtils.isEmpty(url)) {
            target.setImageResource(icon)
            return
        }

        val url = getUrl(url)
        val imageLoader = SingletonImageLoader.get(target.context)
        val request = ImageRequest.Builder(target.context)
            .data(url)
            .target(target)
            .apply {
                placeholder(R.drawable.image_placeholder)
                // 使用Coil提供的圆角转换器
                transformations(RoundedCornersTransformation(radius))
                // 淡入动画
                crossfade(500)
                error(icon)
            }
            .build()
        // Follows the same flow as loadImage, with the rounded-corner transformation added to the
        // request.
        imageLoader.enqueue(request)
    }

    fun getUrl(url: String?): String {
        if (url == null || url.isEmpty()) {
            return ""
        }
        var newUrl = url
        val userInfo = AccountHolder.instance.userInfo
        if (userInfo != null && (!url.contains("sid=") || !url.contains("nas"))) {
            if (url.contains("?")) {
                newUrl = String.format(
                    "%s&sid=%s&nas=%s",
                    url, userInfo.sessionId, userInfo.nasSN
                )
            } else {
                newUrl =
                    String.format("%s?sid=%s&nas=%s", url, userInfo.sessionId, userInfo.nasSN)
            }
        }

        return newUrl
    }

    /**
     * options must already hold outWidth and outHeight, for example from a bounds-only decode. The
     * result is the larger of the two rounded per-axis ratios: 4000x3000 into 1000x1000 gives
     * ratios 3 and 4, so 4. An image within both limits gives 1.
     */
    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

            // Choose the larger ratio as inSampleSize value
            inSampleSize = if (heightRatio > widthRatio) {
                heightRatio
            } else {
                widthRatio
            }
        }

        return inSampleSize
    }

    /**
     * Both dimensions are divided by the larger requested side rather than by their own: 4000x3000
     * with a 1920x1080 request divides by 1920, giving round(2.08)=2 and round(1.56)=2, so 2.
     */
    fun calculateInSampleSize2(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // 获取原始图片的宽高
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // 如果图片宽度或高度大于请求的宽高
        if (height > reqHeight || width > reqWidth) {
            // 计算实际的缩放比例
            val heightRatio: Float
            val widthRatio: Float

            // 如果请求的高度大于宽度，按高度进行缩放
            if (reqHeight > reqWidth) {
                heightRatio = reqHeight.toFloat()
                widthRatio = reqHeight.toFloat()
            } else {
                heightRatio = reqWidth.toFloat()
                widthRatio = reqWidth.toFloat()
            }

            // 计算出实际的缩放比例
            val halfHeight = Math.round(height / heightRatio)
            val halfWidth = Math.round(width / widthRatio)

            // 选择较大的缩放比例
            inSampleSize = if (halfHeight > halfWidth) {
                halfHeight
            } else {
                halfWidth
            }
        }

        return inSampleSize
    }
}
