/*
 * A Room database with VideoProgress as its only entity; callers reach the rows through
 * progressDao() on the instance that Graph holds.
 */
package io.flutter.plugins.exoplayer.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The player's own database: the play progress of each video (AKDatabase_Impl implements it).
 */
@Database(entities = {VideoProgress.class}, version = 1)
public abstract class AKDatabase extends RoomDatabase {
    public abstract ProgressDao progressDao();
}
