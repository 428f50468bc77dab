/*
 * Supplies Room with the concrete schema for one `progress` table and the DAO that works on it.
 * Room calls createOpenDelegate when it opens the database. The returned delegate creates the
 * tables on first creation and drops them when a destructive rebuild is needed. On each open it
 * also checks the live table against the expected columns, so a mismatch is reported before any
 * query runs. The invalidation tracker and clearAllTables both name the same table, and
 * progressDao lazily builds one shared DAO bound to this database.
 */
package io.flutter.plugins.exoplayer.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AKDatabase_Impl extends AKDatabase {
  // Marked volatile so the double-checked lazy creation in progressDao makes a fully built DAO
  // visible to other threads.
  private volatile ProgressDao _progressDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1 with two hashes; the first is the same value createAllTables writes into
    // room_master_table, which Room compares on later opens.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "b3cd1b6a7b8fe2e50c68f9cece5dd45d", "62498820d4c9b16cb4ad95dd2019c758") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Only path and uname lack NOT NULL and may hold null; every numeric column requires a
        // value, and _id autoincrements when an insert supplies none.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `progress` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `uname` TEXT, `size` INTEGER NOT NULL, `record_first_timestamp` INTEGER NOT NULL, `record_last_timestamp` INTEGER NOT NULL, `record_times` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `current_position` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at id 42, so rerunning creation overwrites that row
        // instead of adding a second one.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3cd1b6a7b8fe2e50c68f9cece5dd45d')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only progress is dropped; room_master_table stays and is overwritten when
        // createAllTables runs again.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `progress`");
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts change tracking on every open, so observers of progress hear about later writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The boolean is the not-null flag and the number is the primary-key position: 1 for _id
        // and 0 for the rest, matching the CREATE statement.
        final Map<String, TableInfo.Column> _columnsProgress = new HashMap<String, TableInfo.Column>(9);
        _columnsProgress.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgress.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgress.put("uname", new TableInfo.Column("uname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgress.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgress.put("record_first_timestamp", new TableInfo.Column("record_first_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgress.put("record_last_timestamp", new TableInfo.Column("record_last_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgress.put("record_times", new TableInfo.Column("record_times", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgress.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgress.put("current_position", new TableInfo.Column("current_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysProgress = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProgress = new TableInfo("progress", _columnsProgress, _foreignKeysProgress, _indicesProgress);
        // Reads the table as it exists on disk; any difference in columns, types, nullability,
        // keys or indices fails validation, and the message prints both forms.
        final TableInfo _existingProgress = TableInfo.read(connection, "progress");
        if (!_infoProgress.equals(_existingProgress)) {
          return new RoomOpenDelegate.ValidationResult(false, "progress(io.flutter.plugins.exoplayer.db.VideoProgress).\n"
                  + " Expected:\n" + _infoProgress + "\n"
                  + " Found:\n" + _existingProgress);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables or views, so only progress
    // is tracked.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "progress");
  }

  @Override
  public void clearAllTables() {
    // false tells Room the schema has no foreign keys to account for while it deletes every row of
    // progress.
    super.performClear(false, "progress");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The map is keyed by DAO class and takes that DAO's converter list from the generated
    // implementation.
    _typeConvertersMap.put(ProgressDao.class, ProgressDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because the schema declares no auto-migration specs.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Empty, because no auto-migrations are defined for this schema.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ProgressDao progressDao() {
    // Fast path without locking; the re-check inside the synchronized block ensures at most one
    // ProgressDao_Impl is built when threads race.
    if (_progressDao != null) {
      return _progressDao;
    } else {
      synchronized(this) {
        if(_progressDao == null) {
          _progressDao = new ProgressDao_Impl(this);
        }
        return _progressDao;
      }
    }
  }
}
