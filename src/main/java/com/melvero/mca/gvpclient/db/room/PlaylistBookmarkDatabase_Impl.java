/*
 * Manages a Room database with a single table, playlist_bookmark, which stores one content_pid
 * text and one integer position for each channel_id. Room calls createOpenHelper to open the file.
 * The delegate built there creates the table and writes the identity hash on first creation,
 * checks the live schema against the expected columns, and on every open stores the connection and
 * starts invalidation tracking before user callbacks run. The DAO is built on first request and
 * shared afterwards, and clearAllTables empties the table away from the main thread.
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

import app.storage.PlaylistBookmarkDao;
import app.storage.PlaylistBookmarkDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class PlaylistBookmarkDatabase_Impl extends PlaylistBookmarkDatabase {
  /**
   * Volatile, so a DAO assigned inside the synchronized block is seen fully built by threads that
   * read it on the unlocked path.
   */
  private volatile PlaylistBookmarkDao playlistBookmarkDao;

  @Override
  public PlaylistBookmarkDao playlistBookmarkDao() {
    // Double-checked creation: the unlocked read serves every call after the first. The second
    // check under the lock means two threads racing on first use still share one
    // PlaylistBookmarkDaoImpl.
    if (playlistBookmarkDao != null) {
      return playlistBookmarkDao;
    } else {
      synchronized(this) {
        if(playlistBookmarkDao == null) {
          playlistBookmarkDao = new PlaylistBookmarkDaoImpl(this);
        }
        return playlistBookmarkDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete, checkpoint and VACUUM below all do
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction started through Room. If execSQL throws,
      // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
      // delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `playlist_bookmark`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs only after the transaction has ended. A full WAL checkpoint copies logged pages into
      // the main file, and its cursor is closed at once because only the side effect is wanted.
      // VACUUM then compacts the file, but only when no outer transaction is still open, since
      // SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Invalidation tracker for the playlist_bookmark table
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty and playlist_bookmark
    // is the only table observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "playlist_bookmark");
  }

  // Builds the open helper with the schema create/validate callbacks
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. RoomOpenHelper compares it with the version stored in
    // the file to decide whether to create, migrate or simply open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Create all tables
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // channel_id alone is the primary key, so each channel holds at most one bookmark row. All
        // three columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_bookmark` (`channel_id` INTEGER NOT NULL, `content_pid` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`channel_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table stores the identity hash. The same literal is passed to
        // RoomOpenHelper below, and the two are compared on open to detect a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f736a8c464ae9e6c7889fc00ee6c3bb')");
      }

      // Drop all tables
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: the table is dropped, then every registered callback is
        // notified in registration order.
        _db.execSQL("DROP TABLE IF EXISTS `playlist_bookmark`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      // On create
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Reached only when the database file is newly created. mCallbacks is checked for null
        // before looping, so opening with no registered callbacks is handled.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      // On open
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before the invalidation tracker is initialised and before
        // user onOpen callbacks run, so that both work against this connection.
        PlaylistBookmarkDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Before migration
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After migration
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's FTS sync triggers before any migration step alters tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Validates the existing schema against the expected one
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns: true marks NOT NULL, and the fourth argument is the primary-key
        // position, 1 for channel_id as the only key column and 0 for the other two.
        final HashMap<String, TableInfo.Column> _columnsPlaylistBookmark = new HashMap<String, TableInfo.Column>(3);
        _columnsPlaylistBookmark.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistBookmark.put("content_pid", new TableInfo.Column("content_pid", "TEXT", true, 0, null, 1));
        _columnsPlaylistBookmark.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistBookmark = new TableInfo("playlist_bookmark", _columnsPlaylistBookmark, _foreignKeysPlaylistBookmark, _indicesPlaylistBookmark);
        // TableInfo.read loads the table's actual columns, foreign keys and indices from the open
        // file. equals compares the whole description, so a missing position column or a changed
        // type on channel_id fails validation, and the message carries both descriptions.
        final TableInfo _existingPlaylistBookmark = TableInfo.read(_db, "playlist_bookmark");
        if (!_infoPlaylistBookmark.equals(_existingPlaylistBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "playlist_bookmark(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.PlaylistBookmarkEntity).\n"
                  + " Expected:\n" + _infoPlaylistBookmark + "\n"
                  + " Found:\n" + _existingPlaylistBookmark);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5f736a8c464ae9e6c7889fc00ee6c3bb", "51d2b5ddf2cdf255cdfd8b528f3f7f87");
    // The helper comes from the factory in the Room configuration, with RoomOpenHelper as its
    // callback. The builder therefore controls the file name and the open mechanism, while schema
    // handling stays in the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Auto migrations
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns a new empty list because no auto migrations are declared for this schema.
    return new ArrayList<Migration>();
  }

  // Required auto migration specs
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto migration needs a spec instance.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Required type converters
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keyed by DAO interface, so Room can check that every converter class reported by
    // PlaylistBookmarkDaoImpl has been supplied.
    _typeConvertersMap.put(PlaylistBookmarkDao.class, PlaylistBookmarkDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
