/*
 * Mutable record of one upload: the asset, its progress, its speed and its task status, all public
 * and set together by the constructor.
 */
package com.beldenex.nastv.model;

public class UploadItem {

    public AssetEntity assetEntity;
    /**
     * 进度
     */
    public long progress;
    /**
     * 上传速度
     */
    public long speed;
    /**
     * 任务状态
     */
    public int status;

    public UploadItem(AssetEntity assetEntity, long progress, long speed, int status) {
        this.assetEntity=assetEntity;
        this.progress=progress;
        this.speed=speed;
        this.status=status;
    }

    @Override
    public String toString() {
        // Joins all four fields into one string, using the asset's own toString.
        return "UploadItem{"+
            "assetEntity="+assetEntity+
            ", progress="+progress+
            ", speed="+speed+
            ", status="+status+
            '}';
    }
}
