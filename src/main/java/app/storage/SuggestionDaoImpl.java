package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.SuggestionEntity;

import rp.e_2;
import t3.j_2;
import t3.r_2;
import t3.u_2;
import t3.x_2;
import x3.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SuggestionDaoImpl implements SuggestionDao {
  private final r_2 database;

  private final j_2<SuggestionEntity> insertionAdapter;

  private final x_2 deleteByProfileStatement;

  private final x_2 deleteByIdStatement;

  public SuggestionDaoImpl(final r_2 database) {
    this.database = database;
    this.insertionAdapter = new j_2<SuggestionEntity>(database) {

      @Override
      protected String e() {
        // An id of 0 is bound as NULL via nullif. Any other id goes in as given and replaces a
        // conflicting row.
        return "INSERT OR REPLACE INTO `suggestions` (`id`,`profile_id`,`suggestion`,`datetime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void i(final k_2 statement, final SuggestionEntity entity) {
        statement.f1(1, entity.getId());
        statement.T0(2, entity.getProfileId());
        statement.T0(3, entity.getSuggestion());
        statement.f1(4, entity.getDateTime());
      }
    };
    this.deleteByProfileStatement = new x_2(database) {

      @Override
      public String e() {
        // Removes all of one profile's suggestions. deleteByIdStatement removes a single row by
        // id.
        return "DELETE FROM suggestions WHERE ? = profile_id";
      }
    };
    this.deleteByIdStatement = new x_2(database) {

      @Override
      public String e() {
        return "DELETE FROM suggestions WHERE ? = id";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getSuggestions(final String profileId,
      final e_2<? super List<SuggestionEntity>> continuation) {
    // The five newest for the profile: with eight rows, the three oldest are left out. Rows with
    // equal datetime have no defined order.
    final String _sql = "SELECT * FROM suggestions WHERE(? == profile_id) ORDER BY datetime DESC LIMIT 5";
    final u_2 _statement = u_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.T0(_argIndex, profileId);
    final CancellationSignal _cancellationSignal = v3.b_2.a();
    return androidx.room.a_2.b(database, false, _cancellationSignal, new Callable<List<SuggestionEntity>>() {
      @Override
      public List<SuggestionEntity> call() throws Exception {
        final Cursor _cursor = v3.b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = v3.a_2.d(_cursor, "id");
          final int _cursorIndexOfProfileId = v3.a_2.d(_cursor, "profile_id");
          final int _cursorIndexOfSuggestion = v3.a_2.d(_cursor, "suggestion");
          final int _cursorIndexOfDateTime = v3.a_2.d(_cursor, "datetime");
          // Returns an empty list, never null, when the profile has no suggestions.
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
          _statement.g();
        }
      }
    }, continuation);
  }

  @Override
  public void deleteSuggestions(final String profileId) {
    database.d();
    final k_2 _stmt = deleteByProfileStatement.b();
    int _argIndex = 1;
    // profileId fills the only placeholder. A profile with no rows deletes nothing.
    _stmt.T0(_argIndex, profileId);
    try {
      database.e();
      try {
        _stmt.R();
        database.E();
      } finally {
        database.j();
      }
    } finally {
      deleteByProfileStatement.h(_stmt);
    }
  }

  @Override
  public void deleteSuggestion(final long id) {
    database.d();
    final k_2 _stmt = deleteByIdStatement.b();
    // An id with no matching row deletes nothing, which is not an SQL error.
    _stmt.f1(1, id);
    try {
      database.e();
      try {
        _stmt.R();
        database.E();
      } finally {
        database.j();
      }
    } finally {
      deleteByIdStatement.h(_stmt);
    }
  }

  @Override
  public long insertSuggestion(final SuggestionEntity suggestion) {
    database.d();
    database.e();
    try {
      // If k throws, E() is skipped and j() still runs in finally.
      final long _result = insertionAdapter.k(suggestion);
      database.E();
      return _result;
    } finally {
      database.j();
    }
  }
}
