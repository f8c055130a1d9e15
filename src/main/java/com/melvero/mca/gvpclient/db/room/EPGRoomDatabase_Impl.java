package com.melvero.mca.gvpclient.db.room;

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

import t3.g_2;
import t3.r_2;
import t3.t_2;

import x3.h_2;

public final class EPGRoomDatabase_Impl extends EPGRoomDatabase {
  /**
   * Each DAO field is volatile and is built on first use under the lock. The second check inside
   * the lock means only one instance per field is created, even when threads race.
   */
  private volatile ScheduleDao programDao;

  private volatile RequestCacheDao channelLastPlayedDao;

  private volatile LiveChannelDao paginatedRequestDao;

  /**
   * The getter goes by field, not by name: it returns the ChannelLastPlayedDaoImpl kept in
   * paginatedRequestDao.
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

  @Override
  protected androidx.room.d_2 h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These table names must match the tables created in a, dropped in b and checked in g.
    return new androidx.room.d_2(this, _shadowTablesMap, _viewTables, "program","paginated_requests","channel_lastplayed");
  }

  @Override
  protected h_2 i(g_2 configuration) {
    final t_2 _openCallback = new t_2(configuration, new t_2.b_2(32) {
      @Override
      public void a(final x3.g_2 _db) {
        // The composite key (_id, channel_id) lets the same _id appear on different channels. g
        // expects _id at key position 1 and channel_id at position 2.
        _db.P("CREATE TABLE IF NOT EXISTS `program` (`_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `epg_version` INTEGER NOT NULL, `epg_program_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `short_description` TEXT NOT NULL, `detail_description` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `age_rating` INTEGER NOT NULL, `cover_image_url` TEXT NOT NULL, `videoframe_image_url` TEXT NOT NULL, `banner_image_url` TEXT NOT NULL, `epg_network_dvr` INTEGER NOT NULL, `epg_series_id` INTEGER NOT NULL, `epg_season_number` INTEGER NOT NULL, `epg_program_type` TEXT NOT NULL, `epg_program_genre` TEXT NOT NULL, `cpvr_disable` INTEGER NOT NULL, `forbidden_technology` INTEGER NOT NULL, `descriptors` TEXT NOT NULL, `blackout_target` TEXT, `blackout_area` TEXT, `mode` INTEGER NOT NULL, `series_pid` TEXT NOT NULL, `genres` TEXT NOT NULL, `is_so_enabled` INTEGER NOT NULL, `countries` TEXT NOT NULL, `year` INTEGER NOT NULL, `actorPids` TEXT NOT NULL, `directorPids` TEXT NOT NULL, `is_age_reviewed` INTEGER NOT NULL, `live_to_vod` TEXT, PRIMARY KEY(`_id`, `channel_id`))");
        _db.P("CREATE INDEX IF NOT EXISTS `index_program_channel_id` ON `program` (`channel_id`)");
        _db.P("CREATE INDEX IF NOT EXISTS `index_program_start_time` ON `program` (`start_time`)");
        // g expects all three indexes by name, each column ASC and none unique. Renaming or
        // changing one here without changing g fails validation.
        _db.P("CREATE INDEX IF NOT EXISTS `index_program_channel_id_start_time_end_time` ON `program` (`channel_id`, `start_time`, `end_time`)");
        _db.P("CREATE TABLE IF NOT EXISTS `paginated_requests` (`_id` TEXT NOT NULL, `datetime` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // profile_id alone is the key, so each profile holds one row. A plain insert for a profile
        // that already has a row violates the key.
        _db.P("CREATE TABLE IF NOT EXISTS `channel_lastplayed` (`profile_id` TEXT NOT NULL, `channel_id` INTEGER NOT NULL, PRIMARY KEY(`profile_id`))");
        // Any set of columns containing profile_id is already unique, but g expects this index
        // flagged unique. It must exist for validation to pass.
        _db.P("CREATE UNIQUE INDEX IF NOT EXISTS `index_channel_lastplayed_profile_id_channel_id` ON `channel_lastplayed` (`profile_id`, `channel_id`)");
        _db.P("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // As in the analytics table, this hash must equal the first string passed after the
        // callback below.
        _db.P("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '47d8da0ecb23124e5cbca8f2560744b6')");
      }

      @Override
      public void b(final x3.g_2 _db) {
        // All three tables are dropped, losing cached programs, paginated request times and last
        // played channels, before the callbacks run.
        _db.P("DROP TABLE IF EXISTS `program`");
        _db.P("DROP TABLE IF EXISTS `paginated_requests`");
        _db.P("DROP TABLE IF EXISTS `channel_lastplayed`");
        if (EPGRoomDatabase_Impl.this.h != null) {
          for (r_2.b_2 _callback : (List<r_2.b_2>) EPGRoomDatabase_Impl.this.h) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void c(final x3.g_2 _db) {
        if (EPGRoomDatabase_Impl.this.h != null) {
          for (r_2.b_2 _callback : (List<r_2.b_2>) EPGRoomDatabase_Impl.this.h) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void d(final x3.g_2 _db) {
        EPGRoomDatabase_Impl.this.a = _db;
        EPGRoomDatabase_Impl.this.y(_db);
        if (EPGRoomDatabase_Impl.this.h != null) {
          for (r_2.b_2 _callback : (List<r_2.b_2>) EPGRoomDatabase_Impl.this.h) {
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
        // Capacity 33 equals the column count. Only blackout_target, blackout_area and live_to_vod
        // carry false, matching the three columns without NOT NULL.
        final HashMap<String, v3.e_2.a_2> _columnsProgram = new HashMap<String, v3.e_2.a_2>(33);
        _columnsProgram.put("_id", new v3.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsProgram.put("channel_id", new v3.e_2.a_2("channel_id", "INTEGER", true, 2, null, 1));
        _columnsProgram.put("epg_version", new v3.e_2.a_2("epg_version", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("epg_program_id", new v3.e_2.a_2("epg_program_id", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("name", new v3.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsProgram.put("short_description", new v3.e_2.a_2("short_description", "TEXT", true, 0, null, 1));
        _columnsProgram.put("detail_description", new v3.e_2.a_2("detail_description", "TEXT", true, 0, null, 1));
        _columnsProgram.put("start_time", new v3.e_2.a_2("start_time", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("end_time", new v3.e_2.a_2("end_time", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("age_rating", new v3.e_2.a_2("age_rating", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("cover_image_url", new v3.e_2.a_2("cover_image_url", "TEXT", true, 0, null, 1));
        _columnsProgram.put("videoframe_image_url", new v3.e_2.a_2("videoframe_image_url", "TEXT", true, 0, null, 1));
        _columnsProgram.put("banner_image_url", new v3.e_2.a_2("banner_image_url", "TEXT", true, 0, null, 1));
        _columnsProgram.put("epg_network_dvr", new v3.e_2.a_2("epg_network_dvr", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("epg_series_id", new v3.e_2.a_2("epg_series_id", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("epg_season_number", new v3.e_2.a_2("epg_season_number", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("epg_program_type", new v3.e_2.a_2("epg_program_type", "TEXT", true, 0, null, 1));
        _columnsProgram.put("epg_program_genre", new v3.e_2.a_2("epg_program_genre", "TEXT", true, 0, null, 1));
        _columnsProgram.put("cpvr_disable", new v3.e_2.a_2("cpvr_disable", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("forbidden_technology", new v3.e_2.a_2("forbidden_technology", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("descriptors", new v3.e_2.a_2("descriptors", "TEXT", true, 0, null, 1));
        _columnsProgram.put("blackout_target", new v3.e_2.a_2("blackout_target", "TEXT", false, 0, null, 1));
        _columnsProgram.put("blackout_area", new v3.e_2.a_2("blackout_area", "TEXT", false, 0, null, 1));
        _columnsProgram.put("mode", new v3.e_2.a_2("mode", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("series_pid", new v3.e_2.a_2("series_pid", "TEXT", true, 0, null, 1));
        _columnsProgram.put("genres", new v3.e_2.a_2("genres", "TEXT", true, 0, null, 1));
        _columnsProgram.put("is_so_enabled", new v3.e_2.a_2("is_so_enabled", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("countries", new v3.e_2.a_2("countries", "TEXT", true, 0, null, 1));
        _columnsProgram.put("year", new v3.e_2.a_2("year", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("actorPids", new v3.e_2.a_2("actorPids", "TEXT", true, 0, null, 1));
        _columnsProgram.put("directorPids", new v3.e_2.a_2("directorPids", "TEXT", true, 0, null, 1));
        _columnsProgram.put("is_age_reviewed", new v3.e_2.a_2("is_age_reviewed", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("live_to_vod", new v3.e_2.a_2("live_to_vod", "TEXT", false, 0, null, 1));
        final HashSet<v3.e_2.c_2> _foreignKeysProgram = new HashSet<v3.e_2.c_2>(0);
        // The boolean in each index entry matches CREATE INDEX (false) or CREATE UNIQUE INDEX
        // (true). Here all three are false; the channel_lastplayed index is true.
        final HashSet<v3.e_2.e_3> _indicesProgram = new HashSet<v3.e_2.e_3>(3);
        _indicesProgram.add(new v3.e_2.e_3("index_program_channel_id", false, Arrays.asList("channel_id"), Arrays.asList("ASC")));
        _indicesProgram.add(new v3.e_2.e_3("index_program_start_time", false, Arrays.asList("start_time"), Arrays.asList("ASC")));
        _indicesProgram.add(new v3.e_2.e_3("index_program_channel_id_start_time_end_time", false, Arrays.asList("channel_id", "start_time", "end_time"), Arrays.asList("ASC", "ASC", "ASC")));
        final v3.e_2 _infoProgram = new v3.e_2("program", _columnsProgram, _foreignKeysProgram, _indicesProgram);
        final v3.e_2 _existingProgram = v3.e_2.a(_db, "program");
        // Tables are checked in order and the first mismatch returns at once, so later tables are
        // not compared.
        if (!_infoProgram.equals(_existingProgram)) {
          return new t_2.c_2(false, "program(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.LiveScheduleEntity).\n"
                  + " Expected:\n" + _infoProgram + "\n"
                  + " Found:\n" + _existingProgram);
        }
        // _id here is TEXT, unlike the INTEGER _id in program; each expected type must match its
        // own table's CREATE statement.
        final HashMap<String, v3.e_2.a_2> _columnsPaginatedRequests = new HashMap<String, v3.e_2.a_2>(2);
        _columnsPaginatedRequests.put("_id", new v3.e_2.a_2("_id", "TEXT", true, 1, null, 1));
        _columnsPaginatedRequests.put("datetime", new v3.e_2.a_2("datetime", "INTEGER", true, 0, null, 1));
        final HashSet<v3.e_2.c_2> _foreignKeysPaginatedRequests = new HashSet<v3.e_2.c_2>(0);
        final HashSet<v3.e_2.e_3> _indicesPaginatedRequests = new HashSet<v3.e_2.e_3>(0);
        final v3.e_2 _infoPaginatedRequests = new v3.e_2("paginated_requests", _columnsPaginatedRequests, _foreignKeysPaginatedRequests, _indicesPaginatedRequests);
        final v3.e_2 _existingPaginatedRequests = v3.e_2.a(_db, "paginated_requests");
        if (!_infoPaginatedRequests.equals(_existingPaginatedRequests)) {
          return new t_2.c_2(false, "paginated_requests(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.PaginatedRequestEntity).\n"
                  + " Expected:\n" + _infoPaginatedRequests + "\n"
                  + " Found:\n" + _existingPaginatedRequests);
        }
        final HashMap<String, v3.e_2.a_2> _columnsChannelLastplayed = new HashMap<String, v3.e_2.a_2>(2);
        _columnsChannelLastplayed.put("profile_id", new v3.e_2.a_2("profile_id", "TEXT", true, 1, null, 1));
        _columnsChannelLastplayed.put("channel_id", new v3.e_2.a_2("channel_id", "INTEGER", true, 0, null, 1));
        final HashSet<v3.e_2.c_2> _foreignKeysChannelLastplayed = new HashSet<v3.e_2.c_2>(0);
        final HashSet<v3.e_2.e_3> _indicesChannelLastplayed = new HashSet<v3.e_2.e_3>(1);
        _indicesChannelLastplayed.add(new v3.e_2.e_3("index_channel_lastplayed_profile_id_channel_id", true, Arrays.asList("profile_id", "channel_id"), Arrays.asList("ASC", "ASC")));
        final v3.e_2 _infoChannelLastplayed = new v3.e_2("channel_lastplayed", _columnsChannelLastplayed, _foreignKeysChannelLastplayed, _indicesChannelLastplayed);
        final v3.e_2 _existingChannelLastplayed = v3.e_2.a(_db, "channel_lastplayed");
        if (!_infoChannelLastplayed.equals(_existingChannelLastplayed)) {
          return new t_2.c_2(false, "channel_lastplayed(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.LiveChannelLastPlayedEntity).\n"
                  + " Expected:\n" + _infoChannelLastplayed + "\n"
                  + " Found:\n" + _existingChannelLastplayed);
        }
        return new t_2.c_2(true, null);
      }
    }, "47d8da0ecb23124e5cbca8f2560744b6", "56d58eac545efadd4f65b8e558e49a64");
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
    // Each DAO interface maps to the converters its implementation class reports, with the same
    // pairings the getters above use.
    _typeConvertersMap.put(ScheduleDao.class, ProgramDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RequestCacheDao.class, PaginatedRequestDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LiveChannelDao.class, ChannelLastPlayedDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
