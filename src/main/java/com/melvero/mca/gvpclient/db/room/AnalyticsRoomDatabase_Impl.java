package com.melvero.mca.gvpclient.db.room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.AnalyticsDaoImpl;
import app.storage.AnalyticsEventDao;

import t3.g_2;
import t3.r_2;
import t3.t_2;

import x3.h_2;

public final class AnalyticsRoomDatabase_Impl extends AnalyticsRoomDatabase {
  /**
   * volatile lets the unlocked first check see a fully built DAO. The second check under the lock
   * keeps two racing threads from each creating one.
   */
  private volatile AnalyticsEventDao analyticsDao;

  @Override
  public AnalyticsEventDao analyticsDao() {
    if (analyticsDao != null) {
      return analyticsDao;
    } else {
      synchronized(this) {
        if(analyticsDao == null) {
          analyticsDao = new AnalyticsDaoImpl(this);
        }
        return analyticsDao;
      }
    }
  }

  @Override
  protected androidx.room.d_2 h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.d_2(this, _shadowTablesMap, _viewTables, "analytics");
  }

  @Override
  protected h_2 i(g_2 configuration) {
    final t_2 _openCallback = new t_2(configuration, new t_2.b_2(3) {
      @Override
      public void a(final x3.g_2 _db) {
        // The column types and NOT NULL flags here must match what g expects, or validation fails
        // even on a freshly created table.
        _db.P("CREATE TABLE IF NOT EXISTS `analytics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `datetime` INTEGER NOT NULL, `eventtype` TEXT NOT NULL)");
        _db.P("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // id 42 is the only row, so INSERT OR REPLACE overwrites the stored hash instead of adding
        // a row. The value must equal the first string passed after the callback below.
        _db.P("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f57a1038cdb404eb94b27e810bace81c')");
      }

      @Override
      public void b(final x3.g_2 _db) {
        // Dropping the table discards every stored event. The registered callbacks are only told
        // afterwards.
        _db.P("DROP TABLE IF EXISTS `analytics`");
        if (AnalyticsRoomDatabase_Impl.this.h != null) {
          for (r_2.b_2 _callback : (List<r_2.b_2>) AnalyticsRoomDatabase_Impl.this.h) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void c(final x3.g_2 _db) {
        if (AnalyticsRoomDatabase_Impl.this.h != null) {
          for (r_2.b_2 _callback : (List<r_2.b_2>) AnalyticsRoomDatabase_Impl.this.h) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void d(final x3.g_2 _db) {
        AnalyticsRoomDatabase_Impl.this.a = _db;
        AnalyticsRoomDatabase_Impl.this.y(_db);
        if (AnalyticsRoomDatabase_Impl.this.h != null) {
          for (r_2.b_2 _callback : (List<r_2.b_2>) AnalyticsRoomDatabase_Impl.this.h) {
            _callback.c(_db);
          }
        }
      }

      @Override
      public void e(final x3.g_2 _db) {
      }

      @Override
      public void f(final x3.g_2 _db) {
        v3.b_2.b(_db);
      }

      @Override
      public t_2.c_2 g(final x3.g_2 _db) {
        // Each entry mirrors the CREATE statement: the boolean is NOT NULL and the next number is
        // the primary key position. So id is (true, 1) and data is (false, 0).
        final HashMap<String, v3.e_2.a_2> _columnsAnalytics = new HashMap<String, v3.e_2.a_2>(4);
        _columnsAnalytics.put("id", new v3.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsAnalytics.put("data", new v3.e_2.a_2("data", "TEXT", false, 0, null, 1));
        _columnsAnalytics.put("datetime", new v3.e_2.a_2("datetime", "INTEGER", true, 0, null, 1));
        _columnsAnalytics.put("eventtype", new v3.e_2.a_2("eventtype", "TEXT", true, 0, null, 1));
        final HashSet<v3.e_2.c_2> _foreignKeysAnalytics = new HashSet<v3.e_2.c_2>(0);
        final HashSet<v3.e_2.e_3> _indicesAnalytics = new HashSet<v3.e_2.e_3>(0);
        final v3.e_2 _infoAnalytics = new v3.e_2("analytics", _columnsAnalytics, _foreignKeysAnalytics, _indicesAnalytics);
        final v3.e_2 _existingAnalytics = v3.e_2.a(_db, "analytics");
        // A false result carries both the expected and the found description, so the mismatch can
        // be read from the message.
        if (!_infoAnalytics.equals(_existingAnalytics)) {
          return new t_2.c_2(false, "analytics(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.AnalyticsEventEntity).\n"
                  + " Expected:\n" + _infoAnalytics + "\n"
                  + " Found:\n" + _existingAnalytics);
        }
        return new t_2.c_2(true, null);
      }
    }, "f57a1038cdb404eb94b27e810bace81c", "ff09348d91445007db34be1b4a37697a");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .c(configuration.b)
        .b(_openCallback)
        .a();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<u3.a_2>k(Map<Class<Object>, Object> autoMigrationSpecs) {
    // No such migrations are declared; the map is ignored and an empty list is always returned.
    return new ArrayList<>();
  }

  @Override
  public Set<Class<Object>> q() {
    final Set<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> r() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO interface is keyed to the converter classes its implementation reports.
    _typeConvertersMap.put(AnalyticsEventDao.class, AnalyticsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
