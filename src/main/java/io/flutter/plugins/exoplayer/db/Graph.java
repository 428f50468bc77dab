/*
 * Keeps the app-wide AKDatabase in a static field that provide fills; until provide runs, both
 * database and getDatabase() are null.
 */
package io.flutter.plugins.exoplayer.db;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the player's database, opened once when the app starts (provide). Kotlin callers read it
 * both as Graph.database and as Graph.getDatabase().
 */
public class Graph {
    private static final String DB_NAME = "player_progress.db";

    /**
     * volatile, so a thread that reads the field sees the instance provide stored from another
     * thread.
     */
    public static volatile AKDatabase database;

    public static void provide(Context context) {
        database = Room.databaseBuilder(context.getApplicationContext(), AKDatabase.class, DB_NAME).build();
    }

    public static AKDatabase getDatabase() {
        return database;
    }
}
