/*
 * Loads images into ImageViews through Coil's shared loader and builds QR code bitmaps with ZXing.
 * The three load methods share one pattern. An empty url sets a fixed resource or nothing.
 * Otherwise an enqueued request with a fixed decode size runs, and on error it retries once with
 * the fallback, passing null as the next fallback so the chain stops. Watched and full loads pass
 * the url through ThumbnailUtil.getUrl first, while film loads use it as given.
 */
package com.beldenex.nastv.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.request.CachePolicy
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.placeholder
import coil3.request.target
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation
import com.beldenex.tv.common.R
import com.beldenex.tv.utils.ThumbnailUtil
import com.beldenex.tv.utils.Utils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.EnumMap

object BitmapUtils {

    /**
     * Computed from 5dp when the object is first used; a change affects only requests built
     * afterwards.
     */
    var radius = Utils.dp2px(5f).toFloat()

    fun loadWatchedFilmBitmap(url: String?, fallback: String?, target: ImageView, resId: Int?) {
        // This resource is used both for an empty url and for the final failure.
        val id = resId ?: R.drawable.icon_file_unknown
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(id)
            return
        }

        // url is non-empty here, so the !! cannot throw.
        val imageUrl = ThumbnailUtil.getUrl(url!!)
        val imageLoader: ImageLoader = SingletonImageLoader.get(target.context)

        val builder: ImageRequest.Builder = ImageRequest.Builder(target.context)
            .data(imageUrl)
            .target(target)
        builder.placeholder(R.drawable.image_placeholder)
        builder.transformations(RoundedCornersTransformation(radius))
        // Decodes at 500x282 px, roughly a 16:9 frame.
        builder.crossfade(500)
            .size(500, 282)
            .listener(object : ImageRequest.Listener {
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    super.onError(request, result)
                    if (!TextUtils.isEmpty(fallback)) {
                        // Example: both url and fallback fail, so the nested call sees a null
                        // fallback and sets id, ending the chain.
                        loadWatchedFilmBitmap(fallback, null, target, resId)
                    } else {
                        target.setImageResource(id)
                    }
                }
            })
        imageLoader.enqueue(builder.build())
    }

    fun loadFilmBitmap(url: String?, fallback: String?, target: ImageView, resId: Int?) {
        val id = resId ?: R.drawable.icon_file_unknown
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(id)
            return
        }

        val imageLoader: ImageLoader = SingletonImageLoader.get(target.context)

        val builder: ImageRequest.Builder = ImageRequest.Builder(target.context)
            .data(url)
            .target(target)
        builder.placeholder(R.drawable.image_placeholder)
        builder.transformations(RoundedCornersTransformation(radius))
        // Decodes at 270x360 px, a 3:4 portrait shape.
        builder.crossfade(500)
            .size(270, 360)
            .listener(object : ImageRequest.Listener {
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    super.onError(request, result)
                    if (!TextUtils.isEmpty(fallback)) {
                        loadFilmBitmap(fallback, null, target, resId)
                    } else {
                        target.setImageResource(id)
                    }
                }
            })
        imageLoader.enqueue(builder.build())
    }

    fun loadFullBitmap(url: String?, fallback: String?, target: ImageView) {
        if (TextUtils.isEmpty(url)) {
            // Clears the view; this path has no placeholder, rounding or default resource.
            target.setImageDrawable(null)
            return
        }

        val imageUrl = ThumbnailUtil.getUrl(url!!)
        val imageLoader: ImageLoader = SingletonImageLoader.get(target.context)
        val builder: ImageRequest.Builder = ImageRequest.Builder(target.context)
            .data(imageUrl)
            .target(target)
        // With the memory cache disabled, results of 1080x1920 decodes are neither read from nor
        // written to it.
        builder.crossfade(500).memoryCachePolicy(CachePolicy.DISABLED)
            .size(1080, 1920)
            .listener(object : ImageRequest.Listener {
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    super.onError(request, result)
                    // If the fallback also fails, nothing is set on the view.
                    if (!TextUtils.isEmpty(fallback)) {
                        loadFullBitmap(fallback, null, target)
                    }
                }
            })
        imageLoader.enqueue(builder.build())
    }

    /**
     * 支持heic.
     */
    fun isSupportHeif(): Boolean {
        // True from API level 28 upwards.
        return Build.VERSION.SDK_INT > 27
    }

    fun generateQRCode(
        text: String,
        width: Int,
        height: Int,
        padding: String
    ): Bitmap? {
        val hints: MutableMap<EncodeHintType, Any> = EnumMap(
            EncodeHintType::class.java
        )
        // Uses the highest error correction level, so more of the symbol can be damaged and still
        // be read.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        // padding sets the width of the margin hint around the code.
        hints[EncodeHintType.MARGIN] = padding

        val writer = QRCodeWriter()
        try {
            // encode scales the matrix to the requested width and height, so each pixel maps to
            // one matrix cell.
            val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints)
            // RGB_565 has no alpha; every pixel is set to opaque black or white.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            // Calls setPixel once per pixel, for example 90,000 times for 300x300.
            for (x in 0..<width) {
                for (y in 0..<height) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }
}
