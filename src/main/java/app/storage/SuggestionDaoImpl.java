/*
 * Keeps suggestion strings per profile in the suggestions table. It offers a suspending read of a
 * profile's ten newest entries, blocking deletes by profile or by id, and a blocking insert that
 * returns the row id. Two shared delete statements and one insertion adapter are built in the
 * constructor and reused. Each delete acquires its statement, binds the argument, runs the
 * statement between begin and end of a transaction, and releases it. The blocking methods first
 * assert that no suspending transaction is open.
 */
package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.SuggestionEntity;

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
public final class SuggestionDaoImpl implements SuggestionDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SuggestionEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteByProfileStatement;

  private final SharedSQLiteStatement deleteByIdStatement;

  public SuggestionDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SuggestionEntity>(database) {

      @Override
      protected String createQuery() {
        // nullif(?, 0) stores NULL for an id of 0. A new SuggestionEntity with id 0 is written
        // with a NULL id, while a nonzero id is kept as given and, under OR REPLACE, overwrites a
        // conflicting row.
        return "INSERT OR REPLACE INTO `suggestions` (`id`,`profile_id`,`suggestion`,`datetime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SuggestionEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getProfileId());
        statement.bindString(3, entity.getSuggestion());
        statement.bindLong(4, entity.getDateTime());
      }
    };
    this.deleteByProfileStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // Removes every suggestion whose profile_id equals the bound value.
        return "DELETE FROM suggestions WHERE ? = profile_id";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // Removes the rows whose id equals the bound value; an unknown id deletes nothing.
        return "DELETE FROM suggestions WHERE ? = id";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getSuggestions(final String profileId,
      final Continuation<? super List<SuggestionEntity>> continuation) {
    // The ten newest for the profile: with twelve rows, the two oldest are left out. Rows with
    // equal datetime have no defined order.
    final String _sql = "SELECT * FROM suggestions WHERE(? == profile_id) ORDER BY datetime DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The profile is bound at call time, before the coroutine body runs.
    _statement.bindString(_argIndex, profileId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<SuggestionEntity>>() {
      @Override
      public List<SuggestionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfSuggestion = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
          // The list is presized from getCount(), which the LIMIT caps at 10.
          final List<SuggestionEntity> _result = new ArrayList<SuggestionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SuggestionEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpProfileId;
            _tmpProfileId = _cursor.getString(_cursorIndexOfProfileId);
            final String _tmpSuggestion;
            _tmpSuggestion = _cursor.getString(_cursorIndexOfSuggestion);
            final long _tmpDateTime;
            _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
            _item = new SuggestionEntity(_tmpId,_tmpProfileId,_tmpSuggestion,_tmpDateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteSuggestions(final String profileId) {
    database.assertNotSuspendingTransaction();
    // The shared statement is rebound on each call, so the previous profile value is replaced
    // before the delete runs.
    final SupportSQLiteStatement _stmt = deleteByProfileStatement.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, profileId);
    try {
      // If the delete throws, the inner finally ends the transaction without committing, and the
      // outer finally still releases the statement.
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByProfileStatement.release(_stmt);
    }
  }

  @Override
  public void deleteSuggestion(final long id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    // The id is bound at index 1 on the shared statement, replacing whatever an earlier call bound
    // there.
    _stmt.bindLong(1, id);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public long insertSuggestion(final SuggestionEntity suggestion) {
    // This insert blocks the caller, so Room rejects it inside a suspending transaction. The
    // return value is the row id from insertAndReturnId.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If insertAndReturnId throws, setTransactionSuccessful() is skipped and endTransaction() still runs in finally.
      final long _result = insertionAdapter.insertAndReturnId(suggestion);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
