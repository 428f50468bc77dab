/*
 * Turns a column-oriented JSON reply of remote album files into SdkPhotoRemote objects and lets
 * each be played through Playable. fromJson walks the rows by index and rebuilds prefix-compressed
 * paths and create times from the row before. It takes size, type, live-photo flag and duration
 * from parallel arrays. It then sorts the list by sortDate, largest first. The getters expose the
 * decoded path as file path, absolute path and play-info path, and they map fileType to a
 * FileTypes constant.
 */
package com.beldenex.tv.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.beldenex.tv.utils.DateFormatter;
import com.beldenex.tv.utils.FileTypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程相册图片，增量加载时，需要进行排序。
 */
public class SdkPhotoRemote implements Playable {

    /**
     * The full decoded time string; createDate holds its first 10 characters.
     */
    public String createTime;
    public String createDate;
    public String absolutePath;
    public String fileType;
    /**
     * Boxed, so it is null when has_livpL is shorter than absolute_pathL; isLivp reads null as
     * false.
     */
    public Boolean hasLivp;
    /**
     * null when durationL is missing or shorter than absolute_pathL.
     */
    public Long duration;
    public long fileSize;
    /**
     * Filled from DateFormatter.parseTimeForPhoto(createTime) and used as the sort key; stays 0 if
     * decoding of the row fails.
     */
    public long sortDate;

    @Override
    public Long getDuration() {
        return duration;
    }

    /**
     * 路径和创建时间含"|"时为"前缀长度|后缀"，前缀取自上一条记录。
     */
    public static List<SdkPhotoRemote> fromJson(JSONObject json) {
        // Each key holds a parallel array. absolute_pathL sets the item count, and items past the
        // end of a shorter or missing array keep their defaults.
        List<SdkPhotoRemote> data = new ArrayList<>();
        JSONArray fileSizeList = json.optJSONArray("file_size");
        JSONArray createTimeList = json.optJSONArray("create_timeL");
        JSONArray absolutePathList = json.optJSONArray("absolute_pathL");
        JSONArray fileTypeList = json.optJSONArray("file_typeL");
        JSONArray hasLivpList = json.optJSONArray("has_livpL");
        JSONArray durationList = json.optJSONArray("durationL");
        List<Long> fileSizes = new ArrayList<>();
        // optLong and optBoolean give 0 and false for elements of the wrong type, so such rows
        // still line up by index.
        for (int i = 0; fileSizeList != null && i < fileSizeList.length(); i++) {
            fileSizes.add(fileSizeList.optLong(i));
        }
        List<String> fileTypeNameList = new ArrayList<>();
        for (int i = 0; fileTypeList != null && i < fileTypeList.length(); i++) {
            fileTypeNameList.add(fileTypeList.optString(i));
        }
        List<Boolean> livpList = new ArrayList<>();
        for (int i = 0; hasLivpList != null && i < hasLivpList.length(); i++) {
            livpList.add(hasLivpList.optBoolean(i));
        }
        List<Long> durations = new ArrayList<>();
        for (int i = 0; durationList != null && i < durationList.length(); i++) {
            durations.add(durationList.optLong(i));
        }
        // Each holds the previous row's decoded value, so rows must be decoded in order for a
        // compressed entry to find its prefix.
        String lastPath = "";
        String lastCreate = "";
        // absolute_pathL is required: its array is used without a null check, as createTimeList is
        // further on.
        for (int i = 0; i < absolutePathList.length(); i++) {
            SdkPhotoRemote p = new SdkPhotoRemote();
            // Added before decoding, so a row whose path or time fails still appears, with a null
            // path and time and a sortDate of 0.
            data.add(p);

            try {
                String path = absolutePathList.optString(i);
                // "Length|suffix" keeps that many leading characters of the previous path: after
                // "/photos/2023/a.jpg", "13|b.jpg" gives "/photos/2023/" plus "b.jpg", which is
                // "/photos/2023/b.jpg".
                if (path.contains("|")) {
                    String[] s = path.split("\\|");
                    int j = Integer.parseInt(s[0]);
                    path = lastPath.substring(0, j) + s[1];
                }
                // lastPath advances before the time is decoded, so a bad time still leaves the
                // next row's prefix right, though this row's absolutePath is only set further on
                // and stays null.
                lastPath = path;
                String create = createTimeList.optString(i);
                if (create.contains("|")) {
                    String[] s = create.split("\\|");
                    // split drops trailing empty parts, so "10|" yields one part. After
                    // "2024-03-05 10:20:30", "11|11:00:00" gives "2024-03-05 11:00:00", while
                    // "10|" gives "2024-03-05".
                    if (s.length==2) {
                        int j = Integer.parseInt(s[0]);
                        create = lastCreate.substring(0, j) + s[1];
                    } else {
                        int j = Integer.parseInt(s[0]);
                        create = lastCreate.substring(0, j);
                    }
                }
                lastCreate = create;
                p.absolutePath = lastPath;
                p.createTime = lastCreate;
                // Takes the first 10 characters, such as "2024-03-05" from "2024-03-05 11:00:00";
                // shorter strings are kept whole.
                if (lastCreate.length() > 10) {
                    p.createDate = lastCreate.substring(0, 10);
                } else {
                    p.createDate = lastCreate;
                }
                p.sortDate = DateFormatter.parseTimeForPhoto(p.createTime);//按日期排序
            } catch (Exception e) {
                Log.e("fromjson", e.getMessage());
            }
            if (i < fileSizes.size()) {
                p.fileSize = fileSizes.get(i);
            }
            if (i < fileTypeNameList.size()) {
                p.fileType = fileTypeNameList.get(i);
            }
            if (i < livpList.size()) {
                p.hasLivp = livpList.get(i);
            }
            if (i < durations.size()) {
                p.duration = durations.get(i);
            }
        }

        // 按sortDate排序
        Collections.sort(data, (p1, p2) -> {
            if (p1 == null) return 1;
            if (p2 == null) return -1;
            return Long.compare(p2.sortDate, p1.sortDate);
        });

        return data;
    }

    @Override
    public String getAbsolutePath() {
        return absolutePath;
    }

    @Override
    public String getUname() {
        return "";
    }

    @Override
    public boolean isLivp() {
        return hasLivp != null && hasLivp;
    }

    @Override
    public FileTypes getFileType() {
        // fileType must name a FileTypes constant, ignoring case; with none given it is UNKNOWN.
        return fileType == null ? FileTypes.UNKNOWN : FileTypes.valueOf(fileType.toUpperCase());
    }

    @Override
    public String getFileName() {
        return FileTypeUtils.INSTANCE.inferName(absolutePath);
    }

    @Override
    public String getFilePath() {
        return absolutePath;
    }

    @Override
    public String getPlayInfoPath() {
        // Returns the same path as getAbsolutePath, unlike SdkFilmsDetail, which returns an empty
        // string here.
        return absolutePath;
    }

    @NonNull
    @Override
    public String toString() {
        return "SdkPhotoRemote{" +
            "createTime='" + createTime + '\'' +
            ", createDate='" + createDate + '\'' +
            ", absolutePath='" + absolutePath + '\'' +
            ", fileType='" + fileType + '\'' +
            ", hasLivp=" + hasLivp +
            ", duration=" + duration +
            ", sortDate=" + sortDate +
            '}';
    }

    @Override
    public int getVideoType() {
        // Fixed value whatever the fileType, so photos and videos alike report the film type.
        return SdkFilmsDetail.TYPE_MOVIE;
    }
}
