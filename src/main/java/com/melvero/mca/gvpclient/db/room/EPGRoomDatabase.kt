/*
 * Defines the electronic programme guide database and a factory that opens it on epg.db with
 * hand-written migration steps. The factory first removes a separate mcago.db file, then registers
 * the migrations, which Room chains by version number. Any version gap the steps do not cover
 * falls back to dropping and recreating all tables.
 */
package com.melvero.mca.gvpclient.db.room

import android.content.Context
import app.storage.LiveChannelDao
import app.storage.RequestCacheDao
import app.storage.ScheduleDao
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class EPGRoomDatabase : RoomDatabase() {
    companion object Factory {
        /**
         * Drops the streams and channel tables outright; IF EXISTS keeps the step from failing
         * when either table is already gone.
         */
        private val migration29To30 = object : Migration(29, 30) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS streams")
                database.execSQL("DROP TABLE IF EXISTS channel")
            }
        }
        /**
         * Creates channel_lastplayed keyed by channel_id and adds a nullable channel_status column
         * to channel, so existing rows get null there.
         */
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                        "CREATE TABLE IF NOT EXISTS " +
                                " channel_lastplayed (" +
                                "channel_id INT NOT NULL PRIMARY KEY, " +
                                " last_played_position INT NOT NULL, " +
                                " last_played_datetime INT NOT NULL " +
                                ")"
                )
                database.execSQL(
                        "ALTER TABLE channel " +
                                " ADD COLUMN channel_status INT; "
                )
            }
        }

        /**
         * The NOT NULL column needs DEFAULT 0, since SQLite cannot add a non-null column to
         * existing rows without a default.
         */
        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                        "ALTER TABLE channel " +
                                " ADD COLUMN channel_status_order INTEGER NOT NULL DEFAULT 0;"
                )
            }
        }
        /**
         * Existing stream rows get 0 as their url_redirected_cachetime.
         */
        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                        "ALTER TABLE streams " +
                                " ADD COLUMN url_redirected_cachetime INTEGER NOT NULL DEFAULT 0;"
                )
            }
        }

        fun create(context: Context): EPGRoomDatabase
        {
            // Runs on every call, not just the first; deleting a file that does not exist simply
            // returns false.
            context.deleteDatabase("mcago.db") // delete old database if exist
            return Room
                .databaseBuilder(context, EPGRoomDatabase::class.java, "epg.db")
                .fallbackToDestructiveMigration()
                .addMigrations(migration2To3, migration4To5, migration5To6, migration29To30 )
                .build()
        }

    }

    abstract fun getChannelDao(): LiveChannelDao

    abstract fun getStreamDao(): ScheduleDao

    abstract fun getProgramDao(): RequestCacheDao

}
