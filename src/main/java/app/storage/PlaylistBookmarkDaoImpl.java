/*
 * Stores bookmark rows of channel id, content pid and position in playlist_bookmark. getBookmark
 * reads at most one row for a channel through CoroutinesRoom and yields null when there is none.
 * clearBookmarks empties the table as a suspending transactional write. saveBookmark is a blocking
 * insert-or-replace that returns the row id. The insertion adapter and the delete statement are
 * created once in the constructor and shared by every call.
 */
package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.PlaylistBookmarkEntity;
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
public final class PlaylistBookmarkDaoImpl implements PlaylistBookmarkDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PlaylistBookmarkEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public PlaylistBookmarkDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PlaylistBookmarkEntity>(database) {

      @Override
      protected String createQuery() {
        // Binds three columns in the order channel_id, content_pid, position. OR REPLACE
        // overwrites a row that collides on a unique column instead of failing.
        return "INSERT OR REPLACE INTO `playlist_bookmark` (`channel_id`,`content_pid`,`position`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final PlaylistBookmarkEntity bookmark) {
        statement.bindLong(1, bookmark.getChannelId());
        statement.bindString(2, bookmark.getContentPid());
        statement.bindLong(3, bookmark.getPosition());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // Removes every bookmark, whatever its channel.
        return "DELETE FROM playlist_bookmark";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getBookmark(final long channelId,
      final Continuation<? super PlaylistBookmarkEntity> continuation) {
    // Matches on channel_id only. If several rows share that channel, LIMIT 1 without ORDER BY
    // returns one of them in no defined order.
    final String _sql = "SELECT * FROM playlist_bookmark WHERE(? == channel_id) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // channelId is bound when getBookmark is called, before the coroutine body runs, so the
    // prepared query carries it into call().
    _statement.bindLong(_argIndex, channelId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a transaction with a cancellation signal and resumes with the bookmark or null.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<PlaylistBookmarkEntity>() {
      @Override
      public PlaylistBookmarkEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfContentPid = CursorUtil.getColumnIndexOrThrow(_cursor, "content_pid");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final PlaylistBookmarkEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final String _tmpContentPid;
            _tmpContentPid = _cursor.getString(_cursorIndexOfContentPid);
            final long _tmpPosition;
            _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
            _result = new PlaylistBookmarkEntity(_tmpChannelId,_tmpContentPid,_tmpPosition);
          } else {
            // With no row for the channel, the continuation resumes with null.
            _result = null;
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
  public Object clearBookmarks(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement goes back through release() in the outer finally, even when executeUpdateDelete() throws.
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
  public long saveBookmark(final PlaylistBookmarkEntity bookmark) {
    // saveBookmark blocks the caller, so Room rejects it inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If insertAndReturnId throws, setTransactionSuccessful() is skipped and endTransaction() still runs in finally.
      final long _result = insertionAdapter.insertAndReturnId(bookmark);
      database.setTransactionSuccessful();
      // Hands back the row id from insertAndReturnId unchanged.
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
