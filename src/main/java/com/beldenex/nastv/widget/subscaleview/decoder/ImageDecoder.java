package com.beldenex.nastv.widget.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 图片解码器接口定义
 *
 */
public interface ImageDecoder {

    /**
     * 解码到{@link Bitmap}
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
