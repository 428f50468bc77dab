/*
 * One row of the progress table, which Room maps from these fields to the named columns. Room
 * builds rows through the constructor, fills _id through its setter, and fills size through the
 * public field.
 */
package io.flutter.plugins.exoplayer.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The last playing position of one video for one user; the `progress` table that
 * AKDatabase_Impl creates. Times and positions are in seconds, timestamps in milliseconds.
 */
@Entity(tableName = "progress")
public class VideoProgress {
    /**
     * Generated on insert while left at 0; update and delete by entity both match rows on this
     * value.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int _id;
    @ColumnInfo(name = "path")
    public String path;
    @ColumnInfo(name = "uname")
    public String uname;
    @ColumnInfo(name = "size")
    public long size;
    @ColumnInfo(name = "record_first_timestamp")
    public long firstTimestamp;
    @ColumnInfo(name = "record_last_timestamp")
    public long lastTimestamp;
    @ColumnInfo(name = "record_times")
    public int readTimes;
    @ColumnInfo(name = "duration")
    public long duration;
    @ColumnInfo(name = "current_position")
    public long currentPosition;

    /**
     * size is not a parameter, so it stays 0 until it is assigned. lastTimestamp is the value that
     * ProgressDao orders its lists by.
     */
    public VideoProgress(String path, String uname, long firstTimestamp, long lastTimestamp, int readTimes,
                         long duration, long currentPosition) {
        this.path = path;
        this.uname = uname;
        this.firstTimestamp = firstTimestamp;
        this.lastTimestamp = lastTimestamp;
        this.readTimes = readTimes;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
