package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.PlaylistBookmarkEntity;
import np.J_2;

import rp.e_2;
import t3.j_2;
import t3.r_2;
import t3.u_2;
import t3.x_2;
import x3.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistBookmarkDaoImpl implements PlaylistBookmarkDao {
  private final r_2 database;

  private final j_2<PlaylistBookmarkEntity> insertionAdapter;

  private final x_2 deleteAllStatement;

  public PlaylistBookmarkDaoImpl(final r_2 database) {
    this.database = database;
    this.insertionAdapter = new j_2<PlaylistBookmarkEntity>(database) {

      @Override
      protected String e() {
        // Columns are bound in order: channel_id long, content_pid text, position long. A
        // conflicting row is replaced.
        return "INSERT OR REPLACE INTO `playlist_bookmark` (`channel_id`,`content_pid`,`position`) VALUES (?,?,?)";
      }

      @Override
      protected void i(final k_2 statement,
          final PlaylistBookmarkEntity bookmark) {
        statement.f1(1, bookmark.getChannelId());
        statement.T0(2, bookmark.getContentPid());
        statement.f1(3, bookmark.getPosition());
      }
    };
    this.deleteAllStatement = new x_2(database) {

      @Override
      public String e() {
        return "DELETE FROM playlist_bookmark";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getBookmark(final long channelId,
      final e_2<? super PlaylistBookmarkEntity> continuation) {
    // Matches a single channel. LIMIT 1 with moveToFirst yields null when no bookmark exists.
    final String _sql = "SELECT * FROM playlist_bookmark WHERE(? == channel_id) LIMIT 1";
    final u_2 _statement = u_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.f1(_argIndex, channelId);
    final CancellationSignal _cancellationSignal = v3.b_2.a();
    return androidx.room.a_2.b(database, false, _cancellationSignal, new Callable<PlaylistBookmarkEntity>() {
      @Override
      public PlaylistBookmarkEntity call() throws Exception {
        final Cursor _cursor = v3.b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfChannelId = v3.a_2.d(_cursor, "channel_id");
          final int _cursorIndexOfContentPid = v3.a_2.d(_cursor, "content_pid");
          final int _cursorIndexOfPosition = v3.a_2.d(_cursor, "position");
          final PlaylistBookmarkEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpChannelId;
            _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            final String _tmpContentPid;
            // content_pid is read without a null check.
            _tmpContentPid = _cursor.getString(_cursorIndexOfContentPid);
            final long _tmpPosition;
            _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
            _result = new PlaylistBookmarkEntity(_tmpChannelId,_tmpContentPid,_tmpPosition);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.g();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearBookmarks(final e_2<? super J_2> continuation) {
    return androidx.room.a_2.c(database, true, new Callable<J_2>() {
      @Override
      public J_2 call() throws Exception {
        // The statement goes back through h() in the outer finally, even when R() throws.
        final k_2 _stmt = deleteAllStatement.b();
        try {
          database.e();
          try {
            _stmt.R();
            database.E();
            return J_2.a;
          } finally {
            database.j();
          }
        } finally {
          deleteAllStatement.h(_stmt);
        }
      }
    }, continuation);
  }

  // Saves on the caller's thread, while reads and clears go through continuation-based calls.
  @Override
  public long saveBookmark(final PlaylistBookmarkEntity bookmark) {
    database.d();
    database.e();
    try {
      // If k throws, E() is skipped and j() still runs in finally.
      final long _result = insertionAdapter.k(bookmark);
      database.E();
      return _result;
    } finally {
      database.j();
    }
  }
}
