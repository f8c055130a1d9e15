/*
 * Caches paginated request entries, each an _id string plus a datetime, in paginated_requests.
 * getPaginatedRequest is a blocking single-row lookup that returns null on a miss. clearRequests
 * and savePaginatedRequest are suspending writes that CoroutinesRoom runs inside explicit
 * transactions. The insertion adapter and the delete-all statement are built once in the
 * constructor and reused by each write.
 */
package app.storage;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.PaginatedRequestEntity;
import kotlin.Unit;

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
public final class PaginatedRequestDaoImpl implements RequestCacheDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PaginatedRequestEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public PaginatedRequestDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PaginatedRequestEntity>(database) {

      @Override
      protected String createQuery() {
        // Saving an entity that conflicts with a stored row on a unique column replaces that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `paginated_requests` (`_id`,`datetime`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final PaginatedRequestEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getDatetime());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // With no WHERE clause, every cached request is removed.
        return "DELETE FROM paginated_requests ";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public PaginatedRequestEntity getPaginatedRequest(final String id) {
    // LIMIT 1 stops at the first match. With no match, moveToFirst() returns false and the method
    // returns null.
    final String _sql = "SELECT * FROM paginated_requests WHERE _id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    // This lookup blocks the caller, so Room rejects it when a suspending transaction is open.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      final PaginatedRequestEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpDatetime;
        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
        _result = new PaginatedRequestEntity(_tmpId,_tmpDatetime);
      } else {
        // A miss is reported as null rather than as an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object clearRequests(final Continuation<? super Unit> continuation) {
    // The continuation resumes with Unit only after the delete has committed.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteAllStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object savePaginatedRequest(final PaginatedRequestEntity entity,
      final Continuation<? super Unit> continuation) {
    // Runs as transactional work. If insert() throws, the transaction is rolled back and the
    // continuation receives the exception.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Uses j rather than k, so no row id is returned. Callers only receive Unit.INSTANCE.
          insertionAdapter.insert(entity);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}
