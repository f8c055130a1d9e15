package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.LiveChannelLastPlayedEntity;
import np.J_2;

import rp.e_2;
import t3.j_2;
import t3.r_2;
import t3.u_2;
import t3.x_2;
import x3.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelLastPlayedDaoImpl implements LiveChannelDao {
  private final r_2 database;

  private final j_2<LiveChannelLastPlayedEntity> insertionAdapter;

  private final x_2 deleteByProfileStatement;

  private final x_2 deleteAllStatement;

  public ChannelLastPlayedDaoImpl(final r_2 database) {
    this.database = database;
    this.insertionAdapter = new j_2<LiveChannelLastPlayedEntity>(database) {

      @Override
      protected String e() {
        // A row that conflicts on a unique column is replaced rather than causing an error.
        return "INSERT OR REPLACE INTO `channel_lastplayed` (`profile_id`,`channel_id`) VALUES (?,?)";
      }

      @Override
      protected void i(final k_2 statement,
          final LiveChannelLastPlayedEntity entity) {
        // Binding order matches the column list: profile_id as text at 1, channel_id as long at 2.
        statement.T0(1, entity.getProfileId());
        statement.f1(2, entity.getChannelId());
      }
    };
    this.deleteByProfileStatement = new x_2(database) {

      @Override
      public String e() {
        // Deletes one profile's rows only. deleteAllStatement clears every profile.
        return "DELETE FROM channel_lastplayed WHERE profile_id = ?";
      }
    };
    this.deleteAllStatement = new x_2(database) {

      @Override
      public String e() {
        return "DELETE FROM channel_lastplayed";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getLastPlayedChannels(final String profileId,
                                      final e_2<? super List<LiveChannelLastPlayedEntity>> continuation) {
    // All rows for the profile, in no defined order. An unknown profile gives an empty list.
    final String _sql = "SELECT * FROM channel_lastplayed WHERE profile_id = ?";
    final u_2 _statement = u_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.T0(_argIndex, profileId);
    final CancellationSignal _cancellationSignal = v3.b_2.a();
    return androidx.room.a_2.b(database, false, _cancellationSignal, new Callable<List<LiveChannelLastPlayedEntity>>() {
      @Override
      public List<LiveChannelLastPlayedEntity> call() throws Exception {
        final Cursor _cursor = v3.b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfProfileId = v3.a_2.d(_cursor, "profile_id");
          final int _cursorIndexOfChannelId = v3.a_2.d(_cursor, "channel_id");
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
          _statement.g();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearLastPlayed(final String profileId,
      final e_2<? super J_2> continuation) {
    return androidx.room.a_2.c(database, true, new Callable<J_2>() {
      @Override
      public J_2 call() throws Exception {
        // The statement is taken and bound inside call(). The outer finally returns it through h()
        // even if the body throws.
        final k_2 _stmt = deleteByProfileStatement.b();
        int _argIndex = 1;
        _stmt.T0(_argIndex, profileId);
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
          deleteByProfileStatement.h(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object clearAllLastPlayed(final e_2<? super J_2> continuation) {
    return androidx.room.a_2.c(database, true, new Callable<J_2>() {
      @Override
      public J_2 call() throws Exception {
        // There is no argument to bind, so the statement goes straight to R() inside the same
        // try/finally nesting.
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

  @Override
  public Object insertLastPlayed(final LiveChannelLastPlayedEntity entity,
      final e_2<? super Long> continuation) {
    return androidx.room.a_2.c(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // _result is returned only after E(). If k throws, E() is skipped and j() still runs.
        long _result;
        database.e();
        try {
          _result = insertionAdapter.k(entity);
          database.E();
          return _result;
        } finally {
          database.j();
        }
      }
    }, continuation);
  }
}
