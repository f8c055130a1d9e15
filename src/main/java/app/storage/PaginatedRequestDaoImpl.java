package app.storage;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.PaginatedRequestEntity;
import np.J_2;

import rp.e_2;
import t3.j_2;
import t3.r_2;
import t3.u_2;
import t3.x_2;
import x3.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PaginatedRequestDaoImpl implements RequestCacheDao {
  private final r_2 database;

  private final j_2<PaginatedRequestEntity> insertionAdapter;

  private final x_2 deleteAllStatement;

  public PaginatedRequestDaoImpl(final r_2 database) {
    this.database = database;
    this.insertionAdapter = new j_2<PaginatedRequestEntity>(database) {

      @Override
      protected String e() {
        // _id is the caller's string, bound as is with no nullif. A conflicting row is replaced
        // instead of failing.
        return "INSERT OR REPLACE INTO `paginated_requests` (`_id`,`datetime`) VALUES (?,?)";
      }

      @Override
      protected void i(final k_2 statement,
          final PaginatedRequestEntity entity) {
        statement.T0(1, entity.getId());
        statement.f1(2, entity.getDatetime());
      }
    };
    this.deleteAllStatement = new x_2(database) {

      @Override
      public String e() {
        // Deletes every cached request, whatever its datetime.
        return "DELETE FROM paginated_requests ";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public PaginatedRequestEntity getPaginatedRequest(final String id) {
    // With LIMIT 1 and moveToFirst, a missing id returns null and only one row is read.
    final String _sql = "SELECT * FROM paginated_requests WHERE _id = ? LIMIT 1";
    final u_2 _statement = u_2.c(_sql, 1);
    int _argIndex = 1;
    _statement.T0(_argIndex, id);
    // Unlike the continuation-based methods, this lookup runs on the calling thread.
    database.d();
    final Cursor _cursor = v3.b_2.c(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = v3.a_2.d(_cursor, "_id");
      final int _cursorIndexOfDatetime = v3.a_2.d(_cursor, "datetime");
      final PaginatedRequestEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpDatetime;
        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
        _result = new PaginatedRequestEntity(_tmpId,_tmpDatetime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.g();
    }
  }

  @Override
  public Object clearRequests(final e_2<? super J_2> continuation) {
    return androidx.room.a_2.c(database, true, new Callable<J_2>() {
      @Override
      public J_2 call() throws Exception {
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
  public Object savePaginatedRequest(final PaginatedRequestEntity entity,
      final e_2<? super J_2> continuation) {
    return androidx.room.a_2.c(database, true, new Callable<J_2>() {
      @Override
      public J_2 call() throws Exception {
        database.e();
        try {
          // Uses j rather than k, so no row id is returned. Callers only receive J_2.a.
          insertionAdapter.j(entity);
          database.E();
          return J_2.a;
        } finally {
          database.j();
        }
      }
    }, continuation);
  }
}
