/*
 * Manages a Room database with a single table, suggestions. Each row holds a suggestion text for a
 * profile_id, an integer datetime and an auto-increment id, and a unique index covers the
 * profile_id and suggestion pair. The open helper built in createOpenHelper creates the table and
 * index on first creation, validates columns and the index on open, and stores the connection
 * before starting invalidation tracking and user callbacks. The SuggestionDao is created once on
 * demand, and clearAllTables deletes every row and then compacts the file off the main thread.
 */
package com.melvero.mca.gvpclient.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.SuggestionDao;
import app.storage.SuggestionDaoImpl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class SuggestionRoomDatabase_Impl extends SuggestionRoomDatabase {
  /**
   * Volatile, so threads that skip the lock still see a fully constructed DAO once another thread
   * has assigned it.
   */
  private volatile SuggestionDao suggestionDao;

  @Override
  public SuggestionDao suggestionDao() {
    // The lock is taken only while the field is still null. The inner re-check stops a second
    // SuggestionDaoImpl from being built when two threads arrive together.
    if (suggestionDao != null) {
      return suggestionDao;
    } else {
      synchronized(this) {
        if(suggestionDao == null) {
          suggestionDao = new SuggestionDaoImpl(this);
        }
        return suggestionDao;
      }
    }
  }

  // Clears all tables
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because every step below blocks on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Runs the delete inside a Room transaction. Without setTransactionSuccessful, which is
      // skipped when execSQL throws, endTransaction rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `suggestions`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint forces WAL content into the main file, and its cursor is closed straight
      // away. VACUUM is skipped while an enclosing transaction is still open, since SQLite cannot
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Invalidation tracker for the suggestions table
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS tables or views, so only suggestions is
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "suggestions");
  }

  // Builds the open helper with the schema create/validate callbacks
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 is the schema version compared with the one stored in the file on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Create all tables
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT makes SQLite assign ids greater than any id ever used in the table, so ids
        // of deleted rows are not reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `suggestions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profile_id` TEXT NOT NULL, `suggestion` TEXT NOT NULL, `datetime` INTEGER NOT NULL)");
        // Uniqueness is per pair. The text "news" can be stored for profiles "a" and "b", but a
        // second ("a", "news") row violates the constraint, and the outcome depends on the
        // conflict handling of the insert that hits it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestions_profile_id_suggestion` ON `suggestions` (`profile_id`, `suggestion`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash into row 42, the same literal passed to RoomOpenHelper below,
        // so a later open can detect a schema that no longer matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd2c9fb03c272796c8f10af7c63f88c16')");
      }

      // Drop all tables
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The destructive-migration path drops the table and then notifies every registered
        // callback.
        _db.execSQL("DROP TABLE IF EXISTS `suggestions`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      // On create
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only on first creation of the file; a null callback list means there is nothing to
        // notify.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      // On open
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first because the invalidation tracker and the user callbacks
        // that follow both rely on it.
        SuggestionRoomDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // After migration
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Before migration
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migration steps change tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Validates the existing schema against the expected one
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSuggestions = new HashMap<String, TableInfo.Column>(4);
        // id has primary-key position 1 and the other three columns have 0; all four are NOT NULL.
        _columnsSuggestions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSuggestions.put("profile_id", new TableInfo.Column("profile_id", "TEXT", true, 0, null, 1));
        _columnsSuggestions.put("suggestion", new TableInfo.Column("suggestion", "TEXT", true, 0, null, 1));
        _columnsSuggestions.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSuggestions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSuggestions = new HashSet<TableInfo.Index>(1);
        // The index is part of the expected schema, so a file whose index is missing, not unique,
        // or ordered differently fails validation. Both columns are ascending, matching the CREATE
        // INDEX statement.
        _indicesSuggestions.add(new TableInfo.Index("index_suggestions_profile_id_suggestion", true, Arrays.asList("profile_id", "suggestion"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSuggestions = new TableInfo("suggestions", _columnsSuggestions, _foreignKeysSuggestions, _indicesSuggestions);
        // Reads the live columns and indices from the open file. Any difference from the expected
        // description returns false with both descriptions in the message.
        final TableInfo _existingSuggestions = TableInfo.read(_db, "suggestions");
        if (!_infoSuggestions.equals(_existingSuggestions)) {
          return new RoomOpenHelper.ValidationResult(false, "suggestions(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.SuggestionEntity).\n"
                  + " Expected:\n" + _infoSuggestions + "\n"
                  + " Found:\n" + _existingSuggestions);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d2c9fb03c272796c8f10af7c63f88c16", "61f2a3c596ddaf3402f6466872352998");
    // The open mechanism comes from the factory supplied through the Room configuration, while
    // RoomOpenHelper supplies schema creation and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Auto migrations
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto migrations are declared, so a new empty list is returned.
    return new ArrayList<Migration>();
  }

  // Required auto migration specs
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because there are no auto migration specs to require.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Required type converters
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes its implementation reports, so Room can
    // check they were supplied.
    _typeConvertersMap.put(SuggestionDao.class, SuggestionDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
