/*
 * Stores DownloadItem rows in a Room database at schema version 10, kept in the file
 * "download_database" without an exported schema. getDatabase hands out one shared instance per
 * process and builds it lazily on the first call. Every migration step from 1 to 10 is registered
 * on the builder, so an older file is upgraded step by step before Room opens it. The migrations
 * only touch the VoDPlayableItem table: most add a column, one fills a derived column, and the
 * last rebuilds the table to swap one column for another.
 */
package com.melvero.mca.go.data.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.download.DownloadItems
import app.download.model.DownloadItem

@Suppress("CAST_NEVER_SUCCEEDS")
@Database(entities = [DownloadItem::class],
        version = 10, exportSchema = false)
abstract class DownloadDatabase: RoomDatabase() {

    /**
     * Room implements this accessor, returning the DownloadItems DAO bound to this database.
     */
    abstract fun downloadItems(): DownloadItems

    companion object {

        @Volatile
        private var INSTANCE: DownloadDatabase? = null

        /**
         * Builds from context.applicationContext, so the shared instance never keeps the caller's
         * Activity or Service. Later calls ignore their context and return the same object.
         */
        fun getDatabase(context: Context): DownloadDatabase {
            if (INSTANCE == null) {
                // Double-checked locking: two threads can both pass the outer null check, so the
                // elvis inside the lock re-reads INSTANCE and only the first thread to enter
                // builds the database.
                synchronized(DownloadDatabase::class) {
                    // Room chains the registered steps from the file's version up to 10. For
                    // example, a version 4 file runs 4 to 5, 5 to 6, 6 to 7, 7 to 8, 8 to 9 and 9
                    // to 10 in that order, while a new file is created at version 10 without
                    // running any.
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(context.applicationContext,
                            DownloadDatabase::class.java, "download_database")
                            .addMigrations(migration1To2)
                            .addMigrations(migration2To3)
                            .addMigrations(migration3To4)
                            .addMigrations(migration4To5)
                            .addMigrations(migration5To6)
                            .addMigrations(migration6To7)
                            .addMigrations(migration7To8)
                            .addMigrations(maxQualityMigration)
                            .addMigrations(rebuildTableMigration)
                            .build()
                }
            }

            return INSTANCE ?: throw ClassCastException("The database can´t be null")
        }

        /**
         * Each Migration object below holds the SQL for exactly one version step, and Room uses it
         * only if it is listed in getDatabase.
         */
        val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // seriesTitle is nullable, so rows already stored get NULL.
                db.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'seriesTitle' TEXT ")
                // SQLite refuses to add a NOT NULL column without a non-null default, so DEFAULT 0
                // is required here and every existing row takes 0.
                db.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'closingCreditsStartTime' INTEGER NOT NULL DEFAULT 0")
            }
        }
        val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The column allows NULL yet declares DEFAULT 0, so existing rows read 0 rather
                // than NULL.
                db.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'itemType' INTEGER DEFAULT 0 ")
            }
        }
        val migration3To4: Migration = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing rows get NULL for this text column.
                db.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'deviceTypesIsPlayback' TEXT ")
            }
        }
        val migration4To5: Migration = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // As with closingCreditsStartTime, NOT NULL needs the default, and every existing
                // row gets scheduleId 0.
                db.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'scheduleId' INTEGER NOT NULL DEFAULT 0 ")
            }
        }

        val migration5To6: Migration = object : Migration(5, 6) {
            // No statements: the step from 5 to 6 leaves the table unchanged, but Room still needs
            // a Migration covering it to move a version 5 file forward.
            override fun migrate(db: SupportSQLiteDatabase) {
            }
        }
        val migration6To7: Migration = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing rows get NULL genres.
                db.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'genres' TEXT ")
            }
        }
        val migration7To8 : Migration = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Raw bytes column; rows stored before this step get NULL.
                db.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN 'licenseKeySetId' BLOB ")
            }
        }

        // Create a "maxQuality" column and fill it with the larger of "aftdQualities" and
        // "userQuality" in JSON format.
        private val maxQualityMigration = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The column has to exist before the UPDATE below can set it, so the ALTER runs
                // first.
                db.execSQL("ALTER TABLE 'VoDPlayableItem' ADD COLUMN maxQuality TEXT")
                // Two-argument MAX is SQLite's scalar form, evaluated per row, and with no WHERE
                // clause every row is updated. With aftdQualities 2 and userQuality 5, the stored
                // text is {"default": 5}. If either column is NULL, MAX returns NULL, the
                // concatenation becomes NULL, and maxQuality stays NULL.
                db.execSQL(
                    "UPDATE 'VoDPlayableItem' " +
                        "SET maxQuality = '{\"default\": ' || MAX(aftdQualities, userQuality) || '}'")
            }
        }

        // Replace the "error_messageD2p" column with "error_statusD2p" by recreating the table.
        private val rebuildTableMigration = object : Migration(9, 10) {
            // The order is fixed: rows are copied while the old table still exists, the old table
            // is dropped, and the copy is renamed, so Room afterwards finds a table named
            // VoDPlayableItem. All other columns are copied as they are, but the wording of any
            // stored error message is lost. The column types must match the DownloadItem entity at
            // version 10, because Room checks the migrated table against the entity when it opens
            // the database.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Create new table with "error_statusD2p" instead of "error_messageD2p"
                db.execSQL(
                    "CREATE TABLE VoDPlayableItemNew(" +
                        "id INTEGER PRIMARY KEY NOT NULL, " +
                        "seriesId INTEGER NOT NULL, " +
                        "seasonNumber INTEGER NOT NULL, " +
                        "episodeNumber INTEGER NOT NULL, " +
                        "title TEXT, " +
                        "seriesTitle TEXT, " +
                        "ageRating TEXT, " +
                        "description TEXT, " +
                        "duration INTEGER NOT NULL, " +
                        "movieType INTEGER, " +
                        "aftdQualities INTEGER NOT NULL, " +
                        "medias TEXT, " +
                        "trailers TEXT, " +
                        "subtitles TEXT, " +
                        "distributor TEXT, " +
                        "commercializationType INTEGER, " +
                        "transparentProviderType INTEGER, " +
                        "providerId INTEGER NOT NULL, " +
                        "sourceProductType INTEGER NOT NULL, " +
                        "sourceProductId INTEGER NOT NULL, " +
                        "defaultLanguageOrders TEXT, " +
                        "userQuality INTEGER NOT NULL, " +
                        "coverImageUrl TEXT, " +
                        "landscapeImageUrl TEXT, " +
                        "editorialImageUrl TEXT, " +
                        "expirationDate INTEGER NOT NULL, " +
                        "licenseEnd INTEGER NOT NULL, " +
                        "closingCreditsStartTime INTEGER NOT NULL, " +
                        "itemType INTEGER, " +
                        "deviceTypesIsPlayback TEXT, " +
                        "scheduleId INTEGER NOT NULL, " +
                        "genres TEXT, " +
                        "pathD2p TEXT, " +
                        "sizeD2p REAL, " +
                        "subtitleD2p TEXT, " +
                        "audioD2p TEXT, " +
                        "videoD2p TEXT, " +
                        "progressD2p INTEGER, " +
                        "progressUpdating INTEGER, " +
                        "created_dateD2p INTEGER, " +
                        "licence_dateD2p INTEGER, " +
                        "stateD2p TEXT, " +
                        "statesD2p TEXT, " +
                        "uxReference TEXT, " +
                        "trackId TEXT, " +
                        "licenseKeySetId BLOB, " +
                        "maxQuality TEXT, " +
                        "error_statusD2p TEXT " +
                    ");"
                )

                // Insert old table rows (status set to "UNKNOWN" if "error_messageD2p" not null)
                db.execSQL(
                    "INSERT INTO VoDPlayableItemNew (" +
                        "id, " +
                        "seriesId, " +
                        "seasonNumber, " +
                        "episodeNumber, " +
                        "title, " +
                        "seriesTitle, " +
                        "ageRating, " +
                        "description, " +
                        "duration, " +
                        "movieType, " +
                        "aftdQualities, " +
                        "medias, " +
                        "trailers, " +
                        "subtitles, " +
                        "distributor, " +
                        "commercializationType, " +
                        "transparentProviderType, " +
                        "providerId, " +
                        "sourceProductType, " +
                        "sourceProductId, " +
                        "defaultLanguageOrders, " +
                        "userQuality, " +
                        "coverImageUrl, " +
                        "landscapeImageUrl, " +
                        "editorialImageUrl, " +
                        "expirationDate, " +
                        "licenseEnd, " +
                        "closingCreditsStartTime, " +
                        "itemType, " +
                        "deviceTypesIsPlayback, " +
                        "scheduleId, " +
                        "genres, " +
                        "pathD2p, " +
                        "sizeD2p, " +
                        "subtitleD2p, " +
                        "audioD2p, " +
                        "videoD2p, " +
                        "progressD2p, " +
                        "progressUpdating, " +
                        "created_dateD2p, " +
                        "licence_dateD2p, " +
                        "stateD2p, " +
                        "statesD2p, " +
                        "uxReference, " +
                        "trackId, " +
                        "licenseKeySetId, " +
                        "maxQuality, " +
                        "error_statusD2p" +
                    ") SELECT " +
                        "id, " +
                        "seriesId, " +
                        "seasonNumber, " +
                        "episodeNumber, " +
                        "title, " +
                        "seriesTitle, " +
                        "ageRating, " +
                        "description, " +
                        "duration, " +
                        "movieType, " +
                        "aftdQualities, " +
                        "medias, " +
                        "trailers, " +
                        "subtitles, " +
                        "distributor, " +
                        "commercializationType, " +
                        "transparentProviderType, " +
                        "providerId, " +
                        "sourceProductType, " +
                        "sourceProductId, " +
                        "defaultLanguageOrders, " +
                        "userQuality, " +
                        "coverImageUrl, " +
                        "landscapeImageUrl, " +
                        "editorialImageUrl, " +
                        "expirationDate, " +
                        "licenseEnd, " +
                        "closingCreditsStartTime, " +
                        "itemType, " +
                        "deviceTypesIsPlayback, " +
                        "scheduleId, " +
                        "genres, " +
                        "pathD2p, " +
                        "sizeD2p, " +
                        "subtitleD2p, " +
                        "audioD2p, " +
                        "videoD2p, " +
                        "progressD2p, " +
                        "progressUpdating, " +
                        "created_dateD2p, " +
                        "licence_dateD2p, " +
                        "stateD2p, " +
                        "statesD2p, " +
                        "uxReference, " +
                        "trackId, " +
                        "licenseKeySetId, " +
                        "maxQuality, " +
                        "CASE " +
                            "WHEN error_messageD2p IS NULL THEN NULL " +
                            "ELSE 'UNKNOWN' " +
                        "END AS error_statusD2p " +
                    "FROM VoDPlayableItem;"
                )

                // Drop old table
                db.execSQL("DROP TABLE VoDPlayableItem")

                // Rename new table to VoDPlayableItem
                db.execSQL("ALTER TABLE VoDPlayableItemNew RENAME TO VoDPlayableItem")
            }
        }
    }
}
