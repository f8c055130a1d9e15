package com.melvero.mca.gvpclient.db.room;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.SuggestionDao;
import app.storage.SuggestionDaoImpl;

import t3.r_2;
import t3.t_2;

import x3.g_2;
import x3.h_2;

public final class SuggestionRoomDatabase_Impl extends SuggestionRoomDatabase {
  /**
   * volatile so that a DAO assigned under the lock is seen fully built by threads reading it
   * without the lock.
   */
  private volatile SuggestionDao suggestionDao;

  @Override
  public SuggestionDao suggestionDao() {
    if (suggestionDao != null) {
      return suggestionDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two racing callers cannot create two DAOs.
        if(suggestionDao == null) {
          suggestionDao = new SuggestionDaoImpl(this);
        }
        return suggestionDao;
      }
    }
  }

  // Clears all tables
  @Override
  public void f() {
    super.c();
    final g_2 _db = super.o().getWritableDatabase();
    try {
      super.e();
      // Removes every stored suggestion for all profiles, not just one.
      _db.P("DELETE FROM `suggestions`");
      super.E();
    } finally {
      // Everything in the finally block runs even when the delete throws.
      super.j();
      _db.n1("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.A1()) {
        _db.P("VACUUM");
      }
    }
  }

  // Invalidation tracker for the suggestions table
  @Override
  protected InvalidationTracker h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "suggestions");
  }

  // Builds the open helper with the schema create/validate callbacks
  @Override
  protected h_2 i(t3.g_2 config) {
    final t_2 _openCallback = new t_2(config, new t_2.b_2(1) {
      // Create all tables
      @Override
      public void a(g_2 _db) {
        // AUTOINCREMENT keeps ids from being reused after rows are deleted, including after a full
        // clear.
        _db.P("CREATE TABLE IF NOT EXISTS `suggestions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profile_id` TEXT NOT NULL, `suggestion` TEXT NOT NULL, `datetime` INTEGER NOT NULL)");
        // The unique index allows a given suggestion text only once per profile; inserting the
        // same (profile_id, suggestion) pair again conflicts.
        _db.P("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestions_profile_id_suggestion` ON `suggestions` (`profile_id`, `suggestion`)");
        _db.P("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal must stay identical to the first hash passed at the end of the open
        // callback.
        _db.P("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd2c9fb03c272796c8f10af7c63f88c16')");
      }

      // Drop all tables
      @Override
      public void b(g_2 _db) {
        _db.P("DROP TABLE IF EXISTS `suggestions`");
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((r_2.b_2) h.get(_i)).b(_db);
          }
        }
      }

      // On create
      @Override
      public void c(g_2 _db) {
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((r_2.b_2) h.get(_i)).a(_db);
          }
        }
      }

      // On open
      @Override
      public void d(g_2 _db) {
        SuggestionRoomDatabase_Impl.this.a = _db;
        y(_db);
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((r_2.b_2) h.get(_i)).c(_db);
          }
        }
      }

      // Before migration
      @Override
      public void e(g_2 _db) {
      }

      // After migration
      @Override
      public void f(g_2 _db) {
        v3.b_2.b(_db);
      }

      // Validates the existing schema against the expected one
      @Override
      public t_2.c_2 g(g_2 _db) {
        final HashMap<String, v3.e_2.a_2> _columnsSuggestions = new HashMap<String, v3.e_2.a_2>(4);
        _columnsSuggestions.put("id", new v3.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSuggestions.put("profile_id", new v3.e_2.a_2("profile_id", "TEXT", true, 0, null, 1));
        _columnsSuggestions.put("suggestion", new v3.e_2.a_2("suggestion", "TEXT", true, 0, null, 1));
        _columnsSuggestions.put("datetime", new v3.e_2.a_2("datetime", "INTEGER", true, 0, null, 1));
        final HashSet<v3.e_2.c_2> _foreignKeysSuggestions = new HashSet<v3.e_2.c_2>(0);
        // Besides the columns, the expected shape includes the unique index with both columns
        // ascending; it must match the CREATE INDEX statement or validation fails.
        final HashSet<v3.e_2.e_3> _indicesSuggestions = new HashSet<v3.e_2.e_3>(1);
        _indicesSuggestions.add(new v3.e_2.e_3("index_suggestions_profile_id_suggestion", true, Arrays.asList("profile_id", "suggestion"), Arrays.asList("ASC", "ASC")));
        final v3.e_2 _infoSuggestions = new v3.e_2("suggestions", _columnsSuggestions, _foreignKeysSuggestions, _indicesSuggestions);
        // The existing table is read from the open database and compared as a whole.
        final v3.e_2 _existingSuggestions = v3.e_2.a(_db, "suggestions");
        if (!_infoSuggestions.equals(_existingSuggestions)) {
          return new t_2.c_2(false, "suggestions(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.SuggestionEntity).\n"
                  + " Expected:\n" + _infoSuggestions + "\n"
                  + " Found:\n" + _existingSuggestions);
        }
        return new t_2.c_2(true, null);
      }
    }, "d2c9fb03c272796c8f10af7c63f88c16", "61f2a3c596ddaf3402f6466872352998");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  // Auto migrations
  @Override
  public List<u3.a_2> k(
      Map<Class<Object>, Object> autoMigrationSpecs) {
    // No auto migrations are declared, so the list is always empty.
    return new ArrayList<u3.a_2>();
  }

  // Required auto migration specs
  @Override
  public Set<Class<Object>> q() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  // Required type converters
  @Override
  protected Map<Class<?>, List<Class<?>>> r() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SuggestionDao.class, SuggestionDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
