package app.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.AnalyticsEventEntity;

import rp.e_2;
import t3.j_2;
import t3.r_2;
import t3.u_2;
import t3.x_2;
import x3.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsDaoImpl implements AnalyticsEventDao {
  private final r_2 database;

  private final j_2<AnalyticsEventEntity> insertionAdapter;

  private final x_2 deleteStatement;

  public AnalyticsDaoImpl(final r_2 database) {
    this.database = database;
    this.insertionAdapter = new j_2<AnalyticsEventEntity>(database) {

      @Override
      protected String e() {
        // nullif turns an id of 0 into NULL. Any other id goes in as given. INSERT OR REPLACE
        // overwrites a conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `analytics` (`id`,`data`,`datetime`,`eventtype`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void i(final k_2 statement, final AnalyticsEventEntity entity) {
        statement.f1(1, entity.getId());
        // data is nullable, so null takes its own branch instead of going to T0.
        if (entity.getData() == null) {
          statement.v1(2);
        } else {
          statement.T0(2, entity.getData());
        }
        statement.f1(3, entity.getDateTime());
        statement.T0(4, entity.getEventType());
      }
    };
    this.deleteStatement = new x_2(database) {

      @Override
      public String e() {
        // Inclusive bound: with time 1000, rows at datetime 1000 are removed along with all
        // earlier ones.
        return "DELETE FROM analytics WHERE(? >= datetime)";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int getEventCount() {
    final String _sql = "SELECT COUNT(*) FROM analytics";
    final u_2 _statement = u_2.c(_sql, 0);
    database.d();
    final Cursor _cursor = v3.b_2.c(database, _statement, false, null);
    try {
      final int _result;
      // An empty cursor yields 0 rather than an exception.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.g();
    }
  }

  @Override
  public void deleteEventsBefore(final long time) {
    database.d();
    final k_2 _stmt = deleteStatement.b();
    _stmt.f1(1, time);
    // j() sits in finally, so it runs even when R() throws. E() only follows a successful R().
    try {
      database.e();
      try {
        _stmt.R();
        database.E();
      } finally {
        database.j();
      }
    } finally {
      deleteStatement.h(_stmt);
    }
  }

  @Override
  public Object getEvents(final e_2<? super List<AnalyticsEventEntity>> continuation) {
    final String _sql = "SELECT * FROM analytics";
    final u_2 _statement = u_2.c(_sql, 0);
    final CancellationSignal _cancellationSignal = v3.b_2.a();
    return androidx.room.a_2.b(database, false, _cancellationSignal, new Callable<List<AnalyticsEventEntity>>() {
      @Override
      public List<AnalyticsEventEntity> call() throws Exception {
        final Cursor _cursor = v3.b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = v3.a_2.d(_cursor, "id");
          final int _cursorIndexOfData = v3.a_2.d(_cursor, "data");
          final int _cursorIndexOfDateTime = v3.a_2.d(_cursor, "datetime");
          final int _cursorIndexOfEventType = v3.a_2.d(_cursor, "eventtype");
          // Sized from getCount. An empty table returns an empty list, never null.
          final List<AnalyticsEventEntity> _result = new ArrayList<AnalyticsEventEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AnalyticsEventEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpData;
            // Only data gets a null check. The other columns are read directly.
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
          _statement.g();
        }
      }
    }, continuation);
  }

  @Override
  public long insertEvent(final AnalyticsEventEntity event) {
    database.d();
    database.e();
    try {
      // If k throws, E() is skipped and j() still runs in finally.
      final long _result = insertionAdapter.k(event);
      database.E();
      return _result;
    } finally {
      database.j();
    }
  }
}
