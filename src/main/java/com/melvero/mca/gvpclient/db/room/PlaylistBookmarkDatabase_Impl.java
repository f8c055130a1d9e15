package com.melvero.mca.gvpclient.db.room;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.PlaylistBookmarkDao;
import app.storage.PlaylistBookmarkDaoImpl;

import t3.g_2;
import t3.r_2;
import t3.t_2;

import x3.h_2;

/**
 * Holds one lazily created DAO per database instance.
 */
public final class PlaylistBookmarkDatabase_Impl extends PlaylistBookmarkDatabase {
  /**
   * volatile so that a DAO assigned under the lock is seen fully built by threads reading it
   * without the lock.
   */
  private volatile PlaylistBookmarkDao playlistBookmarkDao;

  @Override
  public PlaylistBookmarkDao playlistBookmarkDao() {
    // Fast path skips the lock once the DAO exists.
    if (playlistBookmarkDao != null) {
      return playlistBookmarkDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two racing callers cannot create two DAOs.
        if(playlistBookmarkDao == null) {
          playlistBookmarkDao = new PlaylistBookmarkDaoImpl(this);
        }
        return playlistBookmarkDao;
      }
    }
  }

  // Invalidation tracker for the playlist_bookmark table
  @Override
  protected InvalidationTracker h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "playlist_bookmark");
  }

  // Builds the open helper with the schema create/validate callbacks
  @Override
  protected h_2 i(g_2 config) {
    final t_2 _openCallback = new t_2(config, new t_2.b_2(1) {
      // Create all tables
      @Override
      public void a(x3.g_2 _db) {
        // channel_id is the sole primary key, so the table keeps at most one bookmark per channel
        // and a second row for the same channel conflicts.
        _db.P("CREATE TABLE IF NOT EXISTS `playlist_bookmark` (`channel_id` INTEGER NOT NULL, `content_pid` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`channel_id`))");
        _db.P("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal must stay identical to the first hash passed at the end of the open
        // callback; a schema change that updates one and not the other leaves them out of step.
        _db.P("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f736a8c464ae9e6c7889fc00ee6c3bb')");
      }

      // Drop all tables
      @Override
      public void b(x3.g_2 _db) {
        _db.P("DROP TABLE IF EXISTS `playlist_bookmark`");
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((r_2.b_2) h.get(_i)).b(_db);
          }
        }
      }

      // On create
      @Override
      public void c(x3.g_2 _db) {
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((r_2.b_2) h.get(_i)).a(_db);
          }
        }
      }

      // On open
      @Override
      public void d(x3.g_2 _db) {
        PlaylistBookmarkDatabase_Impl.this.a = _db;
        y(_db);
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            ((r_2.b_2) h.get(_i)).c(_db);
          }
        }
      }

      // Before migration
      @Override
      public void e(x3.g_2 _db) {
      }

      // After migration
      @Override
      public void f(x3.g_2 _db) {
        v3.b_2.b(_db);
      }

      // Validates the existing schema against the expected one
      @Override
      public t_2.c_2 g(x3.g_2 _db) {
        // This expected description must mirror the CREATE TABLE statement column for column
        // (name, type, NOT NULL, key); any drift makes validation fail.
        final HashMap<String, v3.e_2.a_2> _columnsPlaylistBookmark = new HashMap<String, v3.e_2.a_2>(3);
        _columnsPlaylistBookmark.put("channel_id", new v3.e_2.a_2("channel_id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistBookmark.put("content_pid", new v3.e_2.a_2("content_pid", "TEXT", true, 0, null, 1));
        _columnsPlaylistBookmark.put("position", new v3.e_2.a_2("position", "INTEGER", true, 0, null, 1));
        final HashSet<v3.e_2.c_2> _foreignKeysPlaylistBookmark = new HashSet<v3.e_2.c_2>(0);
        final HashSet<v3.e_2.e_3> _indicesPlaylistBookmark = new HashSet<v3.e_2.e_3>(0);
        final v3.e_2 _infoPlaylistBookmark = new v3.e_2("playlist_bookmark", _columnsPlaylistBookmark, _foreignKeysPlaylistBookmark, _indicesPlaylistBookmark);
        final v3.e_2 _existingPlaylistBookmark = v3.e_2.a(_db, "playlist_bookmark");
        // A mismatch is reported with both the expected and the found table shapes.
        if (!_infoPlaylistBookmark.equals(_existingPlaylistBookmark)) {
          return new t_2.c_2(false, "playlist_bookmark(com.melvero.mca.gvpclient.db.room.entities.primaryEntities.PlaylistBookmarkEntity).\n"
                  + " Expected:\n" + _infoPlaylistBookmark + "\n"
                  + " Found:\n" + _existingPlaylistBookmark);
        }
        return new t_2.c_2(true, null);
      }
    }, "5f736a8c464ae9e6c7889fc00ee6c3bb", "51d2b5ddf2cdf255cdfd8b528f3f7f87");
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
    // Converters are looked up per DAO class.
    _typeConvertersMap.put(PlaylistBookmarkDao.class, PlaylistBookmarkDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
