/*
 * Records which channel each profile last played, as profile_id and channel_id rows in
 * channel_lastplayed. Every read and write goes through CoroutinesRoom, so callers suspend instead
 * of blocking. The read runs outside a transaction with a cancellation signal. Writes run with the
 * in-transaction flag set and explicit begin and end around the statement. The constructor builds
 * one insertion adapter and two shared delete statements, and each write acquires the one it needs
 * and returns it through release.
 */
package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.LiveChannelLastPlayedEntity;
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
public final class ChannelLastPlayedDaoImpl implements LiveChannelDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<LiveChannelLastPlayedEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteByProfileStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public ChannelLastPlayedDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<LiveChannelLastPlayedEntity>(database) {

      @Override
      protected String createQuery() {
        // OR REPLACE overwrites a stored row that collides on a unique column instead of failing.
        // Which columns count as that key is fixed by the table schema.
        return "INSERT OR REPLACE INTO `channel_lastplayed` (`profile_id`,`channel_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final LiveChannelLastPlayedEntity entity) {
        // Values are bound in the query's column order: profile_id at index 1 and channel_id at
        // index 2.
        statement.bindString(1, entity.getProfileId());
        statement.bindLong(2, entity.getChannelId());
      }
    };
    this.deleteByProfileStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // Removes only the rows of the bound profile; other profiles' rows stay.
        return "DELETE FROM channel_lastplayed WHERE profile_id = ?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // With no WHERE clause, this empties the table for every profile.
        return "DELETE FROM channel_lastplayed";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getLastPlayedChannels(final String profileId,
                                      final Continuation<? super List<LiveChannelLastPlayedEntity>> continuation) {
    final String _sql = "SELECT * FROM channel_lastplayed WHERE profile_id = ?";
    // The single bind slot is filled with profileId now, before the query is handed to the
    // coroutine body.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, profileId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a transaction. The query has no LIMIT or ORDER BY, so every matching row is
    // returned in no set order.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<LiveChannelLastPlayedEntity>>() {
      @Override
      public List<LiveChannelLastPlayedEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final List<LiveChannelLastPlayedEntity> _result = new ArrayList<LiveChannelLastPlayedEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveChannelLastPlayedEntity _item;
            final String _tmpProfileId;
            _tmpProfileId = _cursor.getString(_cursorIndexOfProfileId);
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            _item = new LiveChannelLastPlayedEntity(_tmpProfileId,_tmpChannelId);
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
  public Object clearLastPlayed(final String profileId,
      final Continuation<? super Unit> continuation) {
    // true runs the body as transactional work on Room's transaction dispatcher. This overload
    // takes no cancellation signal.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken and bound inside call(). The outer finally returns it through release()
        // even if the body throws.
        final SupportSQLiteStatement _stmt = deleteByProfileStatement.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, profileId);
        try {
          database.beginTransaction();
          try {
            // A profile with no rows deletes nothing, and the transaction still commits.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByProfileStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object clearAllLastPlayed(final Continuation<? super Unit> continuation) {
    // Same pattern as clearLastPlayed, without the profile filter.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // There is no argument to bind, so the statement goes straight to executeUpdateDelete() inside the same
        // try/finally nesting.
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
  public Object insertLastPlayed(final LiveChannelLastPlayedEntity entity,
      final Continuation<? super Long> continuation) {
    // The continuation resumes with the row id from insertAndReturnId, boxed as Long.
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // _result is returned only after setTransactionSuccessful(). If insertAndReturnId throws,
        // setTransactionSuccessful() is skipped and endTransaction() still runs.
        long _result;
        database.beginTransaction();
        try {
          _result = insertionAdapter.insertAndReturnId(entity);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}
