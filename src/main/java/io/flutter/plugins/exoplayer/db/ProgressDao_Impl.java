/*
 * Implements the VideoProgress data access interface with Room over a table named progress,
 * storing one row per played item with its path, uname, size, two timestamps, a count, a duration
 * and a current position. Inserts, deletes by entity and updates go through three adapters that
 * the constructor builds once, and all three bind columns in the same order. Reads and path-based
 * deletes prepare their own SQL and turn each row back into a VideoProgress by hand. Every public
 * method blocks the calling thread in DBUtil.performBlocking; writes run inside a transaction, and
 * reads run read-only without one.
 */
package io.flutter.plugins.exoplayer.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProgressDao_Impl implements ProgressDao {
  // Database passed to every DBUtil.performBlocking call, which supplies the connection each
  // lambda runs its statements on.
  private final RoomDatabase db;

  // Shared by addProgress and addProgresses, so single and batch inserts use the same SQL and the
  // same binding.
  private final EntityInsertAdapter<VideoProgress> insertAdapterOfVideoProgress;

  // Used by deleteProgress(VideoProgress), which matches rows only on the entity's id.
  private final EntityDeleteOrUpdateAdapter<VideoProgress> deleteAdapterOfVideoProgress;

  // Used by updateProgress, which rewrites every column of the row whose id matches the entity's.
  private final EntityDeleteOrUpdateAdapter<VideoProgress> updateAdapterOfVideoProgress;

  public ProgressDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertAdapterOfVideoProgress = new EntityInsertAdapter<VideoProgress>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 for the id, so an entity whose id is still 0 is
        // inserted without an explicit key. OR REPLACE means a row that breaks a uniqueness
        // constraint is removed and replaced rather than causing the insert to fail.
        return "INSERT OR REPLACE INTO `progress` (`_id`,`path`,`uname`,`size`,`record_first_timestamp`,`record_last_timestamp`,`record_times`,`duration`,`current_position`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final VideoProgress entity) {
        // Slots 1 to 9 must follow the column list in the query above; moving a column in one
        // place and not the other silently puts values in the wrong columns.
        statement.bindLong(1, entity.get_id());
        // path and uname are the only object-typed columns, so a null is bound as SQL NULL rather
        // than passed to bindText.
        if (entity.path == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.path);
        }
        if (entity.uname == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.uname);
        }
        statement.bindLong(4, entity.size);
        statement.bindLong(5, entity.firstTimestamp);
        statement.bindLong(6, entity.lastTimestamp);
        // readTimes is widened to long for binding; the read methods narrow it back to int.
        statement.bindLong(7, entity.readTimes);
        statement.bindLong(8, entity.duration);
        statement.bindLong(9, entity.currentPosition);
      }
    };
    this.deleteAdapterOfVideoProgress = new EntityDeleteOrUpdateAdapter<VideoProgress>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `progress` WHERE `_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final VideoProgress entity) {
        // Only the id is bound, so the other fields of the passed entity play no part in which row
        // is deleted.
        statement.bindLong(1, entity.get_id());
      }
    };
    this.updateAdapterOfVideoProgress = new EntityDeleteOrUpdateAdapter<VideoProgress>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE lets an update that would break a uniqueness constraint replace the clashing
        // row instead of failing.
        return "UPDATE OR REPLACE `progress` SET `_id` = ?,`path` = ?,`uname` = ?,`size` = ?,`record_first_timestamp` = ?,`record_last_timestamp` = ?,`record_times` = ?,`duration` = ?,`current_position` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final VideoProgress entity) {
        statement.bindLong(1, entity.get_id());
        if (entity.path == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.path);
        }
        if (entity.uname == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.uname);
        }
        statement.bindLong(4, entity.size);
        statement.bindLong(5, entity.firstTimestamp);
        statement.bindLong(6, entity.lastTimestamp);
        statement.bindLong(7, entity.readTimes);
        statement.bindLong(8, entity.duration);
        statement.bindLong(9, entity.currentPosition);
        // The id is bound twice: slot 1 sets the column and slot 10 selects the row in the WHERE
        // clause, so an update can never move a row to a different id.
        statement.bindLong(10, entity.get_id());
      }
    };
  }

  @Override
  public long addProgress(final VideoProgress progress) {
    // A null argument fails here, before any database work or transaction starts.
    if (progress == null) throw new NullPointerException();
    // Returns the row id of the written row. For example, an entity with id 0 goes in with a NULL
    // key, and the id the database assigned comes back; the entity object itself is not updated
    // with it.
    return DBUtil.performBlocking(db, false, true, (_connection) -> {
      return insertAdapterOfVideoProgress.insertAndReturnId(_connection, progress);
    });
  }

  @Override
  public void addProgresses(final List<VideoProgress> progress) {
    if (progress == null) throw new NullPointerException();
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      // All rows are written in one transaction, so a failure partway through undoes the whole
      // batch; an empty list writes nothing.
      insertAdapterOfVideoProgress.insert(_connection, progress);
      return null;
    });
  }

  @Override
  public void deleteProgress(final VideoProgress progress) {
    if (progress == null) throw new NullPointerException();
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      // If no row has the entity's id, nothing is deleted and no error is raised.
      deleteAdapterOfVideoProgress.handle(_connection, progress);
      return null;
    });
  }

  @Override
  public void updateProgress(final VideoProgress progress) {
    if (progress == null) throw new NullPointerException();
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      // If no row has the entity's id, the update affects nothing and no row is inserted.
      updateAdapterOfVideoProgress.handle(_connection, progress);
      return null;
    });
  }

  @Override
  @Nullable
  public VideoProgress getProgress(final String path, final String uname) {
    // Because SQL = never matches NULL, a null path or uname finds no row and the method returns
    // null.
    final String _sql = "SELECT * FROM progress WHERE path = ? and uname = ?";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        _argIndex = 2;
        if (uname == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uname);
        }
        // With SELECT *, column positions depend on the table layout, so each column is looked up
        // by name, and a missing column throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _columnIndexOfUname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uname");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfFirstTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_first_timestamp");
        final int _columnIndexOfLastTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_last_timestamp");
        final int _columnIndexOfReadTimes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_times");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfCurrentPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "current_position");
        final VideoProgress _result;
        // Only the first matching row is read; if several rows share the same path and uname, the
        // rest are ignored.
        if (_stmt.step()) {
          final String _tmpPath;
          if (_stmt.isNull(_columnIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _stmt.getText(_columnIndexOfPath);
          }
          final String _tmpUname;
          if (_stmt.isNull(_columnIndexOfUname)) {
            _tmpUname = null;
          } else {
            _tmpUname = _stmt.getText(_columnIndexOfUname);
          }
          final long _tmpFirstTimestamp;
          _tmpFirstTimestamp = _stmt.getLong(_columnIndexOfFirstTimestamp);
          final long _tmpLastTimestamp;
          _tmpLastTimestamp = _stmt.getLong(_columnIndexOfLastTimestamp);
          final int _tmpReadTimes;
          // The stored count is read as a long and cast to int, which keeps only the low 32 bits
          // of a larger value.
          _tmpReadTimes = (int) (_stmt.getLong(_columnIndexOfReadTimes));
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpCurrentPosition;
          _tmpCurrentPosition = _stmt.getLong(_columnIndexOfCurrentPosition);
          // size and the id are not constructor parameters, so they are set on the object after it
          // is built.
          _result = new VideoProgress(_tmpPath,_tmpUname,_tmpFirstTimestamp,_tmpLastTimestamp,_tmpReadTimes,_tmpDuration,_tmpCurrentPosition);
          _result.set_id((int) (_stmt.getLong(_columnIndexOfId)));
          _result.size=_stmt.getLong(_columnIndexOfSize);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @NonNull
  public List<VideoProgress> getAllProgress() {
    // Each column is aliased explicitly, which fixes the result order and lets the indexes below
    // be constants instead of lookups by name.
    final String _sql = "SELECT `progress`.`_id` AS `_id`, `progress`.`path` AS `path`, `progress`.`uname` AS `uname`, `progress`.`size` AS `size`, `progress`.`record_first_timestamp` AS `record_first_timestamp`, `progress`.`record_last_timestamp` AS `record_last_timestamp`, `progress`.`record_times` AS `record_times`, `progress`.`duration` AS `duration`, `progress`.`current_position` AS `current_position` FROM progress order by record_last_timestamp desc";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // These indexes match the order of the SELECT list above; editing one without the other
        // reads the wrong columns.
        final int _columnIndexOfId = 0;
        final int _columnIndexOfPath = 1;
        final int _columnIndexOfUname = 2;
        final int _columnIndexOfSize = 3;
        final int _columnIndexOfFirstTimestamp = 4;
        final int _columnIndexOfLastTimestamp = 5;
        final int _columnIndexOfReadTimes = 6;
        final int _columnIndexOfDuration = 7;
        final int _columnIndexOfCurrentPosition = 8;
        final List<VideoProgress> _result = new ArrayList<VideoProgress>();
        // Rows come back most recent record_last_timestamp first, and an empty table gives an
        // empty list rather than null.
        while (_stmt.step()) {
          final VideoProgress _item;
          final String _tmpPath;
          if (_stmt.isNull(_columnIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _stmt.getText(_columnIndexOfPath);
          }
          final String _tmpUname;
          if (_stmt.isNull(_columnIndexOfUname)) {
            _tmpUname = null;
          } else {
            _tmpUname = _stmt.getText(_columnIndexOfUname);
          }
          final long _tmpFirstTimestamp;
          _tmpFirstTimestamp = _stmt.getLong(_columnIndexOfFirstTimestamp);
          final long _tmpLastTimestamp;
          _tmpLastTimestamp = _stmt.getLong(_columnIndexOfLastTimestamp);
          final int _tmpReadTimes;
          _tmpReadTimes = (int) (_stmt.getLong(_columnIndexOfReadTimes));
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpCurrentPosition;
          _tmpCurrentPosition = _stmt.getLong(_columnIndexOfCurrentPosition);
          _item = new VideoProgress(_tmpPath,_tmpUname,_tmpFirstTimestamp,_tmpLastTimestamp,_tmpReadTimes,_tmpDuration,_tmpCurrentPosition);
          _item.set_id((int) (_stmt.getLong(_columnIndexOfId)));
          _item.size=_stmt.getLong(_columnIndexOfSize);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @NonNull
  public List<VideoProgress> getProgresses(final int start, final int count, final String uname) {
    // In SQLite's LIMIT a, b form, a is the number of rows skipped and b the number returned. For
    // example, start 20 and count 10 give the 21st to 30th most recent rows for that uname, and a
    // null uname matches nothing.
    final String _sql = "SELECT * FROM progress where uname = ? order by record_last_timestamp desc limit ?, ?";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (uname == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uname);
        }
        _argIndex = 2;
        // start is bound as the offset and count as the row limit; SQLite treats a negative limit
        // as no limit.
        _stmt.bindLong(_argIndex, start);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, count);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _columnIndexOfUname = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uname");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfFirstTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_first_timestamp");
        final int _columnIndexOfLastTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_last_timestamp");
        final int _columnIndexOfReadTimes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_times");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfCurrentPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "current_position");
        final List<VideoProgress> _result = new ArrayList<VideoProgress>();
        while (_stmt.step()) {
          final VideoProgress _item;
          final String _tmpPath;
          if (_stmt.isNull(_columnIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _stmt.getText(_columnIndexOfPath);
          }
          final String _tmpUname;
          if (_stmt.isNull(_columnIndexOfUname)) {
            _tmpUname = null;
          } else {
            _tmpUname = _stmt.getText(_columnIndexOfUname);
          }
          final long _tmpFirstTimestamp;
          _tmpFirstTimestamp = _stmt.getLong(_columnIndexOfFirstTimestamp);
          final long _tmpLastTimestamp;
          _tmpLastTimestamp = _stmt.getLong(_columnIndexOfLastTimestamp);
          final int _tmpReadTimes;
          _tmpReadTimes = (int) (_stmt.getLong(_columnIndexOfReadTimes));
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpCurrentPosition;
          _tmpCurrentPosition = _stmt.getLong(_columnIndexOfCurrentPosition);
          _item = new VideoProgress(_tmpPath,_tmpUname,_tmpFirstTimestamp,_tmpLastTimestamp,_tmpReadTimes,_tmpDuration,_tmpCurrentPosition);
          _item.set_id((int) (_stmt.getLong(_columnIndexOfId)));
          _item.size=_stmt.getLong(_columnIndexOfSize);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int progressCount() {
    final String _sql = "SELECT count(_id) FROM progress";
    return DBUtil.performBlocking(db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // An aggregate query always yields one row, so the 0 fallback only covers a statement that
        // yields nothing. count(_id) skips rows whose id is NULL.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteProgress(final String path, final String uname) {
    // Deletes every row with this path and uname pair; as with getProgress, a null in either
    // argument matches no rows.
    final String _sql = "Delete FROM progress where path = ? and uname = ?";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        _argIndex = 2;
        if (uname == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uname);
        }
        // A single step runs the DELETE; it returns no rows, so the result of step is not needed.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAllProgress() {
    // Removes every row in one transaction; the table itself and its schema stay in place.
    final String _sql = "Delete FROM progress";
    DBUtil.performBlocking(db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a long or a String.
    return Collections.emptyList();
  }
}
