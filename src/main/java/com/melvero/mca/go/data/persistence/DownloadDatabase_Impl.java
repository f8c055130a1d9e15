/*
 * Implements the Room database that holds a single table, VoDPlayableItem, at schema version 10.
 * createOpenHelper builds the SQLite open helper with a delegate that creates, drops, opens and
 * validates that table. clearAllTables, the invalidation tracker and the lazily built
 * DownloadItems DAO all work on that same table. While opening, Room first runs creation or
 * migration, then onValidateSchema compares the live table with the expected columns, and onOpen
 * stores the database and starts invalidation tracking.
 */
package com.melvero.mca.go.data.persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.download.DownloadItems;
import app.download.VodPlayableItemDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl
   extends DownloadDatabase {

   // volatile lets the unlocked read in downloadItems see an instance fully published by another
   // thread, which the double-checked locking there depends on.
   private volatile DownloadItems _downloadItems;

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(
      @NonNull final DatabaseConfiguration config) {
      // 10 is the schema version: opening a file stored at another version makes Room run
      // migrations, or recreate the tables when the builder allows destructive fallback. The two
      // hash strings passed after the delegate identify the expected schema.
      final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {

         @Override
         public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
            // Each column's type, NOT NULL flag and primary key here must match the TableInfo
            // columns built in onValidateSchema, or the open fails validation.
            db.execSQL("CREATE TABLE IF NOT EXISTS `VoDPlayableItem` (`id` INTEGER NOT NULL, `seriesId` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `title` TEXT, `seriesTitle` TEXT, `ageRating` TEXT, `description` TEXT, `duration` INTEGER NOT NULL, `movieType` INTEGER, `aftdQualities` INTEGER NOT NULL, `medias` TEXT, `trailers` TEXT, `subtitles` TEXT, `distributor` TEXT, `commercializationType` INTEGER, `transparentProviderType` INTEGER, `providerId` INTEGER NOT NULL, `sourceProductType` INTEGER NOT NULL, `sourceProductId` INTEGER NOT NULL, `defaultLanguageOrders` TEXT, `userQuality` INTEGER NOT NULL, `coverImageUrl` TEXT, `landscapeImageUrl` TEXT, `editorialImageUrl` TEXT, `expirationDate` INTEGER NOT NULL, `licenseEnd` INTEGER NOT NULL, `closingCreditsStartTime` INTEGER NOT NULL, `itemType` INTEGER, `deviceTypesIsPlayback` TEXT, `scheduleId` INTEGER NOT NULL, `genres` TEXT, `maxQuality` TEXT, `pathD2p` TEXT, `sizeD2p` REAL, `subtitleD2p` TEXT, `audioD2p` TEXT, `videoD2p` TEXT, `progressD2p` INTEGER, `progressUpdating` INTEGER, `created_dateD2p` INTEGER, `licence_dateD2p` INTEGER, `error_statusD2p` TEXT, `stateD2p` TEXT, `statesD2p` TEXT, `uxReference` TEXT, `trackId` TEXT, `licenseKeySetId` BLOB, PRIMARY KEY(`id`))");
            // room_master_table keeps one row with id 42 holding the identity hash. On open, Room
            // compares it with the first hash passed to RoomOpenHelper to catch a schema that
            // changed without a version bump.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2402ab82a52392a029c5e1205683c6f')");
         }

         @Override
         public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
            // Dropping the table is followed by createAllTables when Room recreates the schema
            // destructively.
            db.execSQL("DROP TABLE IF EXISTS `VoDPlayableItem`");
            // mCallbacks may be null when no callbacks were registered on the builder, hence the
            // guard here and in the hooks below.
            if (mCallbacks != null) {
               for (final RoomDatabase.Callback mCallback : mCallbacks) {
                  // Tells each registered callback that the data was wiped instead of migrated.
                  mCallback.onDestructiveMigration(db);
               }
            }
         }

         @Override
         public void onCreate(@NonNull final SupportSQLiteDatabase db) {
            if (mCallbacks != null) {
               for (final RoomDatabase.Callback mCallback : mCallbacks) {
                  // Runs only when the database file is first created, after the tables exist.
                  mCallback.onCreate(db);
               }
            }
         }

         @Override
         public void onOpen(@NonNull final SupportSQLiteDatabase db) {
            // The database is stored before tracker setup and callbacks, so both see the open
            // database.
            mDatabase = db;
            // Starts change tracking on VoDPlayableItem so observers of that table are told about
            // writes.
            internalInitInvalidationTracker(db);
            if (mCallbacks != null) {
               for (final RoomDatabase.Callback mCallback : mCallbacks) {
                  mCallback.onOpen(db);
               }
            }
         }

         // No work is needed before migrations run.
         @Override
         public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
         }

         @Override
         public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            // Removes full-text-search sync triggers after migrating; this database declares no
            // FTS table.
            DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         @NonNull
         public RoomOpenHelper.ValidationResult onValidateSchema(
            @NonNull final SupportSQLiteDatabase db) {
            // The initial capacity of 48 equals the number of columns in the CREATE TABLE
            // statement.
            final HashMap<String, TableInfo.Column> _columnsVoDPlayableItem = new HashMap<String, TableInfo.Column>(48);
            // The arguments are the name, SQL type, not-null flag, position in the primary key (1
            // only for id, 0 for every other column), default value, and where the definition came
            // from.
            _columnsVoDPlayableItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("seriesId", new TableInfo.Column("seriesId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("seasonNumber", new TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("seriesTitle", new TableInfo.Column("seriesTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("ageRating", new TableInfo.Column("ageRating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("movieType", new TableInfo.Column("movieType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("aftdQualities", new TableInfo.Column("aftdQualities", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("medias", new TableInfo.Column("medias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("trailers", new TableInfo.Column("trailers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("subtitles", new TableInfo.Column("subtitles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("distributor", new TableInfo.Column("distributor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("commercializationType", new TableInfo.Column("commercializationType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("transparentProviderType", new TableInfo.Column("transparentProviderType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("providerId", new TableInfo.Column("providerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("sourceProductType", new TableInfo.Column("sourceProductType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("sourceProductId", new TableInfo.Column("sourceProductId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("defaultLanguageOrders", new TableInfo.Column("defaultLanguageOrders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("userQuality", new TableInfo.Column("userQuality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("coverImageUrl", new TableInfo.Column("coverImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("landscapeImageUrl", new TableInfo.Column("landscapeImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("editorialImageUrl", new TableInfo.Column("editorialImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("expirationDate", new TableInfo.Column("expirationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("licenseEnd", new TableInfo.Column("licenseEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("closingCreditsStartTime", new TableInfo.Column("closingCreditsStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("itemType", new TableInfo.Column("itemType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("deviceTypesIsPlayback", new TableInfo.Column("deviceTypesIsPlayback", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("scheduleId", new TableInfo.Column("scheduleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("genres", new TableInfo.Column("genres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("maxQuality", new TableInfo.Column("maxQuality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("pathD2p", new TableInfo.Column("pathD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // sizeD2p is the only REAL column and may be null.
            _columnsVoDPlayableItem.put("sizeD2p", new TableInfo.Column("sizeD2p", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("subtitleD2p", new TableInfo.Column("subtitleD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("audioD2p", new TableInfo.Column("audioD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("videoD2p", new TableInfo.Column("videoD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("progressD2p", new TableInfo.Column("progressD2p", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("progressUpdating", new TableInfo.Column("progressUpdating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("created_dateD2p", new TableInfo.Column("created_dateD2p", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("licence_dateD2p", new TableInfo.Column("licence_dateD2p", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("error_statusD2p", new TableInfo.Column("error_statusD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("stateD2p", new TableInfo.Column("stateD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("statesD2p", new TableInfo.Column("statesD2p", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("uxReference", new TableInfo.Column("uxReference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsVoDPlayableItem.put("trackId", new TableInfo.Column("trackId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // licenseKeySetId is stored as a nullable BLOB.
            _columnsVoDPlayableItem.put("licenseKeySetId", new TableInfo.Column("licenseKeySetId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // Empty sets mean the expected table has no foreign keys and no indices.
            final HashSet<TableInfo.ForeignKey> _foreignKeysVoDPlayableItem = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesVoDPlayableItem = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoVoDPlayableItem = new TableInfo("VoDPlayableItem", _columnsVoDPlayableItem, _foreignKeysVoDPlayableItem, _indicesVoDPlayableItem);
            // Reads the live table's columns, foreign keys and indices from SQLite for comparison.
            final TableInfo _existingVoDPlayableItem = TableInfo.read(db, "VoDPlayableItem");
            // Any difference in a column's type, nullability or primary-key position fails
            // validation, and the message prints the expected and found tables side by side.
            if (!_infoVoDPlayableItem.equals(_existingVoDPlayableItem)) {
               return new RoomOpenHelper.ValidationResult(false, "VoDPlayableItem(com.melvero.mca.go.data.persistence.entities.VoDPlayableItem).\n"
                       + " Expected:\n" + _infoVoDPlayableItem + "\n"
                       + " Found:\n" + _existingVoDPlayableItem);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      },"c2402ab82a52392a029c5e1205683c6f", "7c5e2f063f00d66c9c5ff7c5b99e7fc7");

      // Passes the caller's context and name with the delegate; with a null name the SQLite helper
      // opens an in-memory database.
      final SupportSQLiteOpenHelper.Configuration _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
      return config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder);

   }

   @Override
   public void clearAllTables() {
      // Throws on the main thread unless the builder allowed main-thread queries.
      super.assertNotMainThread();
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         // The delete runs inside a Room transaction so the invalidation tracker reports the
         // change when the transaction ends.
         super.beginTransaction();
         _db.execSQL("DELETE FROM `VoDPlayableItem`");
         super.setTransactionSuccessful();
      } finally {
         // This runs even if the delete threw, so the transaction is always closed before the
         // cleanup below.
         super.endTransaction();
         // A full WAL checkpoint first copies logged pages into the main file, so the VACUUM that
         // follows can shrink it.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite rejects VACUUM inside a transaction, so the step is skipped while an outer
         // transaction is still open.
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   @NonNull
   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // There are no shadow tables or views, so the tracker watches only VoDPlayableItem.
      final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
      final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VoDPlayableItem");
   }

   @NonNull
   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
      // Maps the DAO type to the converter classes its implementation reports as required.
      _typeConvertersMap.put(DownloadItems.class, VodPlayableItemDaoImpl.getRequiredConverters());
      return _typeConvertersMap;
   }

   @NonNull
   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      // No auto-migration specs are declared, so this set stays empty.
      final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
      return _autoMigrationSpecsSet;
   }

   @NonNull
   @Override
   public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      // No auto migrations exist, so any version change depends on migrations or fallback
      // configured on the builder.
      final List<Migration> _autoMigrations = new ArrayList<Migration>();
      return _autoMigrations;
   }

   @Override
   public DownloadItems downloadItems() {
      // Once the DAO exists, it is returned without taking the lock.
      if (_downloadItems != null) {
         return _downloadItems;
      } else {
         synchronized(this) {
            // Checked again under the lock, so two threads that both passed the first check still
            // create only one DAO.
            if(_downloadItems == null) {
               _downloadItems = new VodPlayableItemDaoImpl(this);
            }
            return _downloadItems;
         }
      }
   }
}
