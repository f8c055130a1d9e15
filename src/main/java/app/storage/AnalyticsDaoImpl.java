/*
 * Gives data access to the analytics table on a Room database: a row count, a bulk delete up to a
 * time cutoff, a suspending read of every row, and a single insert. The constructor prepares an
 * insertion adapter and a shared delete statement once, and the insert and delete reuse them
 * through acquire and release. Blocking methods first assert that no suspending transaction is
 * open and wrap each write in begin, setTransactionSuccessful and end. getEvents instead hands its
 * cursor work to CoroutinesRoom.
 */
package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.AnalyticsEventEntity;

import kotlin.coroutines.Continuation;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.CoroutinesRoom;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsDaoImpl implements AnalyticsEventDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<AnalyticsEventEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public AnalyticsDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AnalyticsEventEntity>(database) {

      @Override
      protected String createQuery() {
        // nullif(?, 0) stores NULL for an id of 0 and keeps any other id. For example, id 0 goes
        // in as NULL, while id 7 goes in as 7 and, under OR REPLACE, overwrites a row that
        // conflicts with it on a unique column.
        return "INSERT OR REPLACE INTO `analytics` (`id`,`data`,`datetime`,`eventtype`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final AnalyticsEventEntity entity) {
        statement.bindLong(1, entity.getId());
        // data may be null, so it is bound as SQL NULL instead of being passed to bindString.
        if (entity.getData() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getData());
        }
        statement.bindLong(3, entity.getDateTime());
        statement.bindString(4, entity.getEventType());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // Deletes every row whose datetime is less than or equal to the bound time. With time
        // 1000, a row at 1000 is removed and a row at 1001 is kept.
        return "DELETE FROM analytics WHERE(? >= datetime)";
      }
    };
  }

  // Returns an empty list because this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int getEventCount() {
    final String _sql = "SELECT COUNT(*) FROM analytics";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is a blocking read, so Room rejects it when a suspending (coroutine) transaction is
    // active.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table, so the else branch is only a fallback
      // that also reports 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor and the pooled RoomSQLiteQuery are both released even if reading throws.
      // release() returns the query object to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteEventsBefore(final long time) {
    database.assertNotSuspendingTransaction();
    // acquire() hands out the shared compiled statement, and the outer finally returns it, so each
    // later delete reuses the same statement with a fresh binding.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    _stmt.bindLong(1, time);
    // endTransaction() sits in finally, so it runs even when executeUpdateDelete() throws.
    // setTransactionSuccessful() only follows a successful executeUpdateDelete().
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public Object getEvents(final Continuation<? super List<AnalyticsEventEntity>> continuation) {
    final String _sql = "SELECT * FROM analytics";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets Room abort the running query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened. The result is either the list or the
    // coroutine-suspended marker, following Kotlin's calling convention for suspend functions.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<AnalyticsEventEntity>>() {
      @Override
      public List<AnalyticsEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventtype");
          // The list is presized from getCount(). The query has no ORDER BY, so rows arrive in
          // whatever order SQLite yields.
          final List<AnalyticsEventEntity> _result = new ArrayList<AnalyticsEventEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AnalyticsEventEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpData;
            // data is the only column read with an isNull check, matching the nullable binding on
            // insert.
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            final long _tmpDateTime;
            _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
            final String _tmpEventType;
            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            _item = new AnalyticsEventEntity(_tmpId,_tmpData,_tmpDateTime,_tmpEventType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The query is released inside call(), so its statement stays valid until the coroutine
          // body has actually run.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public long insertEvent(final AnalyticsEventEntity event) {
    // The caller blocks until the insert commits and then receives the row id from
    // insertAndReturnId.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If insertAndReturnId throws, setTransactionSuccessful() is skipped and endTransaction() still runs in finally.
      final long _result = insertionAdapter.insertAndReturnId(event);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
