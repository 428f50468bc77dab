/*
 * Room statements on the progress table. Rows are keyed by the generated _id and looked up by path
 * plus uname, and lists come newest first by record_last_timestamp.
 */
package io.flutter.plugins.exoplayer.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Reads and writes the play progress rows; ProgressDao_Impl runs the statements.
 */
@Dao
public interface ProgressDao {
    /**
     * Conflicts arise only on _id. A row with _id 0 gets a new id, while a row with an existing
     * _id replaces that row. The return value is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addProgress(VideoProgress progress);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addProgresses(List<VideoProgress> progress);

    @Delete
    void deleteProgress(VideoProgress progress);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateProgress(VideoProgress progress);

    @Query("SELECT * FROM progress WHERE path = :path and uname = :uname")
    VideoProgress getProgress(String path, String uname);

    @Query("SELECT * FROM progress order by record_last_timestamp desc")
    List<VideoProgress> getAllProgress();

    /**
     * start is the offset and count is the page size. For example, 20 and 10 return that user's
     * 21st to 30th most recent rows.
     */
    @Query("SELECT * FROM progress where uname = :uname order by record_last_timestamp desc limit :start, :count")
    List<VideoProgress> getProgresses(int start, int count, String uname);

    /**
     * Counts the rows of every user, not of one.
     */
    @Query("SELECT count(_id) FROM progress")
    int progressCount();

    @Query("Delete FROM progress where path = :path and uname = :uname")
    void deleteProgress(String path, String uname);

    @Query("Delete FROM progress")
    void deleteAllProgress();
}
