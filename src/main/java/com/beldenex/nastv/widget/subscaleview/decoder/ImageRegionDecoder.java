package com.beldenex.nastv.widget.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * 图片区域解码器接口定义
 **/
public interface ImageRegionDecoder {

    /**
     * 初始化解码器
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * 解码图片区域
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * 是否初始化完成，并可用
     */
    boolean isReady();

    /**
     * 回收资源占用
     */
    void recycle();
}
