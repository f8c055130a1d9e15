/*
 * Backs the EPG database with three tables, `program`, `paginated_requests` and
 * `channel_lastplayed`, at schema version 32. It lazily builds one DAO instance per getter and
 * shares it across callers. Room calls createOpenHelper to get a SQLite helper whose
 * RoomOpenHelper delegate creates the tables and indexes on first creation, drops them on
 * destructive migration and checks each one in onValidateSchema against the expected columns, keys
 * and indexes. onOpen stores the database in mDatabase and starts the invalidation tracker, which
 * watches all three tables. clearAllTables deletes every row in one transaction, then checkpoints
 * and compacts the file.
 */
package com.melvero.mca.gvpclient.db.room;

import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.ChannelLastPlayedDaoImpl;
import app.storage.LiveChannelDao;
import app.storage.PaginatedRequestDaoImpl;
import app.storage.ProgramDaoImpl;
import app.storage.RequestCacheDao;
import app.storage.ScheduleDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class EPGRoomDatabase_Impl extends EPGRoomDatabase {
  /**
   * Holds the ProgramDaoImpl that getStreamDao returns. It is volatile so the unlocked first read
   * sees a fully constructed instance.
   */
  private volatile ScheduleDao programDao;

  /**
   * Holds the PaginatedRequestDaoImpl that getProgramDao returns. Like the other two DAO fields,
   * it is published through double-checked locking.
   */
  private volatile RequestCacheDao channelLastPlayedDao;

  /**
   * Holds the ChannelLastPlayedDaoImpl that getChannelDao returns.
   */
  private volatile LiveChannelDao paginatedRequestDao;

  /**
   * Returns the ChannelLastPlayedDaoImpl cached in paginatedRequestDao. The inner null check under
   * the lock keeps two racing first calls from creating two instances.
   */
  @Override
  public LiveChannelDao getChannelDao() {
    if (paginatedRequestDao != null) {
      return paginatedRequestDao;
    } else {
      synchronized(this) {
        if(paginatedRequestDao == null) {
          paginatedRequestDao = new ChannelLastPlayedDaoImpl(this);
        }
        return paginatedRequestDao;
      }
    }
  }

  /**
   * Returns the ProgramDaoImpl cached in programDao, built once on the first call.
   */
  @Override
  public ScheduleDao getStreamDao() {
    if (programDao != null) {
      return programDao;
    } else {
      synchronized(this) {
        if(programDao == null) {
          programDao = new ProgramDaoImpl(this);
        }
        return programDao;
      }
    }
  }

  /**
   * Returns the PaginatedRequestDaoImpl cached in channelLastPlayedDao, built once on the first
   * call.
   */
  @Override
  public RequestCacheDao getProgramDao() {
    if (channelLastPlayedDao != null) {
      return channelLastPlayedDao;
    } else {
      synchronized(this) {
        if(channelLastPlayedDao == null) {
          channelLastPlayedDao = new PaginatedRequestDaoImpl(this);
        }
        return channelLastPlayedDao;
      }
    }
  }

  /**
   * Deletes every row from all three tables but keeps their schema, then shrinks the file. It must
   * run off the main thread unless main-thread queries were allowed.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction: if any of them throws, none of them is committed,
      // because setTransactionSuccessful is never reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `program`");
      _db.execSQL("DELETE FROM `paginated_requests`");
      _db.execSQL("DELETE FROM `channel_lastplayed`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Writes the deletions from the write-ahead log into the main database file. The returned
      // cursor is closed immediately because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These table names must match the tables created in createAllTables, dropped in dropAllTables and checked in
    // onValidateSchema.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "program","paginated_requests","channel_lastplayed");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 32 is the schema version RoomOpenHelper compares with the version on disk to choose between
    // creating, migrating or destructively recreating.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(32) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // The composite key (_id, channel_id) lets the same _id appear on different channels.
        // onValidateSchema expects _id at key position 1 and channel_id at position 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `program` (`_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `epg_version` INTEGER NOT NULL, `epg_program_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `short_description` TEXT NOT NULL, `detail_description` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `age_rating` INTEGER NOT NULL, `cover_image_url` TEXT NOT NULL, `videoframe_image_url` TEXT NOT NULL, `banner_image_url` TEXT NOT NULL, `epg_network_dvr` INTEGER NOT NULL, `epg_series_id` INTEGER NOT NULL, `epg_season_number` INTEGER NOT NULL, `epg_program_type` TEXT NOT NULL, `epg_program_genre` TEXT NOT NULL, `cpvr_disable` INTEGER NOT NULL, `forbidden_technology` INTEGER NOT NULL, `descriptors` TEXT NOT NULL, `blackout_target` TEXT, `blackout_area` TEXT, `mode` INTEGER NOT NULL, `series_pid` TEXT NOT NULL, `genres` TEXT NOT NULL, `is_so_enabled` INTEGER NOT NULL, `countries` TEXT NOT NULL, `year` INTEGER NOT NULL, `actorPids` TEXT NOT NULL, `directorPids` TEXT NOT NULL, `is_age_reviewed` INTEGER NOT NULL, `live_to_vod` TEXT, PRIMARY KEY(`_id`, `channel_id`))");
        // This single-column index and the composite index below both lead with channel_id. SQLite
        // can use the composite one for conditions on channel_id alone or on channel_id together
        // with start_time.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_channel_id` ON `program` (`channel_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_start_time` ON `program` (`start_time`)");
        // onValidateSchema expects all three indexes by name, each column ASC and none unique. Renaming or
        // changing one here without changing onValidateSchema fails validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_channel_id_start_time_end_time` ON `program` (`channel_id`, `start_time`, `end_time`)");
        // Each text _id is unique and appears at most once. Apart from the primary key there are
        // no indexes, which matches the empty index set in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `paginated_requests` (`_id` TEXT NOT NULL, `datetime` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // The primary key is profile_id alone, so each profile keeps at most one row. Saving a
        // second channel for the same profile must replace that row rather than add one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel_lastplayed` (`profile_id` TEXT NOT NULL, `channel_id` INTEGER NOT NULL, PRIMARY KEY(`profile_id`))");
        // Any set of columns containing profile_id is already unique, but onValidateSchema expects this index
        // flagged unique. It must exist for validation to pass.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_channel_lastplayed_profile_id_channel_id` ON `channel_lastplayed` (`profile_id`, `channel_id`)");
        // Room's bookkeeping table. It is not dropped in dropAllTables or cleared in
        // clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored string must equal the first hash passed to RoomOpenHelper below, because Room
        // compares them on open. INSERT OR REPLACE on the fixed id keeps a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '47d8da0ecb23124e5cbca8f2560744b6')");
      }

      // Used for destructive recreation: all EPG rows are lost, and then each registered callback
      // gets onDestructiveMigration. Dropping a table also drops its indexes.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `program`");
        _db.execSQL("DROP TABLE IF EXISTS `paginated_requests`");
        _db.execSQL("DROP TABLE IF EXISTS `channel_lastplayed`");
        if (EPGRoomDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) EPGRoomDatabase_Impl.this.mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      // Notifies registered callbacks once createAllTables has run for a new database file.
      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (EPGRoomDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) EPGRoomDatabase_Impl.this.mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, so both
        // work with this open database.
        EPGRoomDatabase_Impl.this.mDatabase = _db;
        EPGRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (EPGRoomDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) EPGRoomDatabase_Impl.this.mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      // Removes any FTS sync triggers before migrations run. onPostMigrate is empty, so none are
      // recreated afterward.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the tables in order program, paginated_requests, channel_lastplayed and returns at
      // the first mismatch, so a failure message names only the first table that differs. A false
      // result makes RoomOpenHelper fail the open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // The initial capacity is 33, the number of program columns added below.
        final HashMap<String, TableInfo.Column> _columnsProgram = new HashMap<String, TableInfo.Column>(33);
        // Arguments are name, declared type, NOT NULL flag and primary-key position. Here _id is
        // position 1 and channel_id position 2, which mirrors PRIMARY KEY(`_id`, `channel_id`).
        // Columns outside the key use 0.
        _columnsProgram.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsProgram.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 2, null, 1));
        _columnsProgram.put("epg_version", new TableInfo.Column("epg_version", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("epg_program_id", new TableInfo.Column("epg_program_id", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsProgram.put("short_description", new TableInfo.Column("short_description", "TEXT", true, 0, null, 1));
        _columnsProgram.put("detail_description", new TableInfo.Column("detail_description", "TEXT", true, 0, null, 1));
        _columnsProgram.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("age_rating", new TableInfo.Column("age_rating", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", true, 0, null, 1));
        _columnsProgram.put("videoframe_image_url", new TableInfo.Column("videoframe_image_url", "TEXT", true, 0, null, 1));
        _columnsProgram.put("banner_image_url", new TableInfo.Column("banner_image_url", "TEXT", true, 0, null, 1));
        _columnsProgram.put("epg_network_dvr", new TableInfo.Column("epg_network_dvr", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("epg_series_id", new TableInfo.Column("epg_series_id", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("epg_season_number", new TableInfo.Column("epg_season_number", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("epg_program_type", new TableInfo.Column("epg_program_type", "TEXT", true, 0, null, 1));
        _columnsProgram.put("epg_program_genre", new TableInfo.Column("epg_program_genre", "TEXT", true, 0, null, 1));
        _columnsProgram.put("cpvr_disable", new TableInfo.Column("cpvr_disable", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("forbidden_technology", new TableInfo.Column("forbidden_technology", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("descriptors", new TableInfo.Column("descriptors", "TEXT", true, 0, null, 1));
        // blackout_target, blackout_area and live_to_vod are the only program columns expected to
        // be nullable, matching their lack of NOT NULL in createAllTables.
        _columnsProgram.put("blackout_target", new TableInfo.Column("blackout_target", "TEXT", false, 0, null, 1));
        _columnsProgram.put("blackout_area", new TableInfo.Column("blackout_area", "TEXT", false, 0, null, 1));
        _columnsProgram.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("series_pid", new TableInfo.Column("series_pid", "TEXT", true, 0, null, 1));
        _columnsProgram.put("genres", new TableInfo.Column("genres", "TEXT", true, 0, null, 1));
        _columnsProgram.put("is_so_enabled", new TableInfo.Column("is_so_enabled", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("countries", new TableInfo.Column("countries", "TEXT", true, 0, null, 1));
        _columnsProgram.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("actorPids", new TableInfo.Column("actorPids", "TEXT", true, 0, null, 1));
        _columnsProgram.put("directorPids", new TableInfo.Column("directorPids", "TEXT", true, 0, null, 1));
        _columnsProgram.put("is_age_reviewed", new TableInfo.Column("is_age_reviewed", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("live_to_vod", new TableInfo.Column("live_to_vod", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProgram = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProgram = new HashSet<TableInfo.Index>(3);
        // Indexes are compared by name, uniqueness, column list and sort order. The composite
        // index must list channel_id, start_time, end_time in that order, each ASC.
        _indicesProgram.add(new TableInfo.Index("index_program_channel_id", false, Arrays.asList("channel_id"), Arrays.asList("ASC")));
        _indicesProgram.add(new TableInfo.Index("index_program_start_time", false, Arrays.asList("start_time"), Arrays.asList("ASC")));
        _indicesProgram.add(new TableInfo.Index("index_program_channel_id_start_time_end_time", false, Arrays.asList("channel_id", "start_time", "end_time"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoProgram = new TableInfo("program", _columnsProgram, _foreignKeysProgram, _indicesProgram);
        // Reads the live columns, foreign keys and indexes of `program` from the open database to
        // compare with the expectation above.
        final TableInfo _existingProgram = TableInfo.read(_db, "program");
        if (!_infoProgram.equals(_existingProgram)) {
          return new RoomOpenHelper.ValidationResult(false, "program(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.LiveScheduleEntity).\n"
                  + " Expected:\n" + _infoProgram + "\n"
                  + " Found:\n" + _existingProgram);
        }
        final HashMap<String, TableInfo.Column> _columnsPaginatedRequests = new HashMap<String, TableInfo.Column>(2);
        // _id is TEXT here, unlike the INTEGER _id of program. A migration that changed its type
        // would fail this check.
        _columnsPaginatedRequests.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsPaginatedRequests.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaginatedRequests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaginatedRequests = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaginatedRequests = new TableInfo("paginated_requests", _columnsPaginatedRequests, _foreignKeysPaginatedRequests, _indicesPaginatedRequests);
        final TableInfo _existingPaginatedRequests = TableInfo.read(_db, "paginated_requests");
        if (!_infoPaginatedRequests.equals(_existingPaginatedRequests)) {
          return new RoomOpenHelper.ValidationResult(false, "paginated_requests(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.PaginatedRequestEntity).\n"
                  + " Expected:\n" + _infoPaginatedRequests + "\n"
                  + " Found:\n" + _existingPaginatedRequests);
        }
        final HashMap<String, TableInfo.Column> _columnsChannelLastplayed = new HashMap<String, TableInfo.Column>(2);
        // profile_id has primary-key position 1 and channel_id position 0, matching PRIMARY
        // KEY(`profile_id`) in createAllTables.
        _columnsChannelLastplayed.put("profile_id", new TableInfo.Column("profile_id", "TEXT", true, 1, null, 1));
        _columnsChannelLastplayed.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelLastplayed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelLastplayed = new HashSet<TableInfo.Index>(1);
        // The true flag expects the index to be unique, so a plain CREATE INDEX on the same
        // columns would not match.
        _indicesChannelLastplayed.add(new TableInfo.Index("index_channel_lastplayed_profile_id_channel_id", true, Arrays.asList("profile_id", "channel_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoChannelLastplayed = new TableInfo("channel_lastplayed", _columnsChannelLastplayed, _foreignKeysChannelLastplayed, _indicesChannelLastplayed);
        final TableInfo _existingChannelLastplayed = TableInfo.read(_db, "channel_lastplayed");
        if (!_infoChannelLastplayed.equals(_existingChannelLastplayed)) {
          return new RoomOpenHelper.ValidationResult(false, "channel_lastplayed(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.LiveChannelLastPlayedEntity).\n"
                  + " Expected:\n" + _infoChannelLastplayed + "\n"
                  + " Found:\n" + _existingChannelLastplayed);
        }
        // Reached only when all three tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "47d8da0ecb23124e5cbca8f2560744b6", "56d58eac545efadd4f65b8e558e49a64");
    // The database file is named from the Room configuration, and the callback sends SQLite's
    // create, upgrade and open events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No automatic migrations exist, so version changes depend on migrations supplied to the builder
   * or on destructive recreation.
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
   * Room checks each DAO interface's required converters against the converter instances supplied
   * to the builder. The keys are the interfaces that the three getters return.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ScheduleDao.class, ProgramDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RequestCacheDao.class, PaginatedRequestDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LiveChannelDao.class, ChannelLastPlayedDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
