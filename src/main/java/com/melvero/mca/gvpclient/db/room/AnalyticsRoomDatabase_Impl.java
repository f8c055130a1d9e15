/*
 * Backs the analytics database with a single `analytics` table at schema version 3. It creates,
 * drops, validates and clears that table, and hands out one lazily built AnalyticsDaoImpl that
 * every caller shares. Room calls createOpenHelper to get the SQLite helper. Its RoomOpenHelper
 * delegate runs createAllTables when the database is first created, notifies the callbacks in
 * mCallbacks on create, open and destructive migration, and uses onValidateSchema to compare the
 * table on disk with the expected columns. onOpen stores the database in mDatabase and starts the
 * invalidation tracker from createInvalidationTracker, which watches `analytics`.
 */
package com.melvero.mca.gvpclient.db.room;

import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.AnalyticsDaoImpl;
import app.storage.AnalyticsEventDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AnalyticsRoomDatabase_Impl extends AnalyticsRoomDatabase {
  /**
   * volatile lets the unlocked read in analyticsDao see a fully constructed instance once another
   * thread has published it.
   */
  private volatile AnalyticsEventDao analyticsDao;

  /**
   * Double-checked locking: the fast path skips the lock once the DAO exists, and the second null
   * check inside the lock stops two racing threads from each building their own AnalyticsDaoImpl.
   */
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
  public void clearAllTables() {
    // Throws if called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, so if it throws, endTransaction rolls it back
      // without marking success.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `analytics`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full checkpoint so the deleted rows are written out of the write-ahead log into
      // the main file. The cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the file is compacted only when no outer
      // transaction is still open around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers registered for `analytics` are told when writes change that table. There are no
    // shadow tables or views, so both maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "analytics");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version RoomOpenHelper compares with the version on disk to decide between
    // create, migrate or destructive recreation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here must match what onValidateSchema expects, or validation fails
        // even on a freshly created table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analytics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `datetime` INTEGER NOT NULL, `eventtype` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This string must equal the first hash passed to RoomOpenHelper below, because Room
        // compares the stored value with it on open. INSERT OR REPLACE on the fixed id keeps a
        // single row even if creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f57a1038cdb404eb94b27e810bace81c')");
      }

      // Runs when Room recreates the database instead of migrating it. Every row in `analytics` is
      // lost, and registered callbacks are then told through onDestructiveMigration.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `analytics`");
        if (AnalyticsRoomDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) AnalyticsRoomDatabase_Impl.this.mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (AnalyticsRoomDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) AnalyticsRoomDatabase_Impl.this.mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker starts and before the callbacks run, so both
        // already see the open database.
        AnalyticsRoomDatabase_Impl.this.mDatabase = _db;
        AnalyticsRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AnalyticsRoomDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) AnalyticsRoomDatabase_Impl.this.mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      // Drops any FTS sync triggers before migrations run. onPostMigrate is empty, so none are
      // recreated afterward.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAnalytics = new HashMap<String, TableInfo.Column>(4);
        // Arguments are name, declared type, NOT NULL flag and position in the primary key. For
        // example, id is INTEGER, not null and key position 1, while data is nullable and outside
        // the key, at position 0.
        _columnsAnalytics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAnalytics.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsAnalytics.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 0, null, 1));
        _columnsAnalytics.put("eventtype", new TableInfo.Column("eventtype", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalytics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalytics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnalytics = new TableInfo("analytics", _columnsAnalytics, _foreignKeysAnalytics, _indicesAnalytics);
        // Reads the actual table description from the open database so it can be compared with the
        // expected TableInfo.
        final TableInfo _existingAnalytics = TableInfo.read(_db, "analytics");
        if (!_infoAnalytics.equals(_existingAnalytics)) {
          // A false result makes RoomOpenHelper fail the open, and this message with both
          // descriptions is reported.
          return new RoomOpenHelper.ValidationResult(false, "analytics(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.AnalyticsEventEntity).\n"
                  + " Expected:\n" + _infoAnalytics + "\n"
                  + " Found:\n" + _existingAnalytics);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f57a1038cdb404eb94b27e810bace81c", "ff09348d91445007db34be1b4a37697a");
    // The file name comes from the Room configuration, and the callback routes SQLite's create,
    // upgrade and open events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No automatic migrations are defined, so any version change must be handled by migrations
   * supplied to the builder or by destructive recreation.
   */
  @Override
  public List<Migration>getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Room checks this map against the converter instances supplied to the builder. Each DAO
   * interface is keyed to the converters its implementation reports.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AnalyticsEventDao.class, AnalyticsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
