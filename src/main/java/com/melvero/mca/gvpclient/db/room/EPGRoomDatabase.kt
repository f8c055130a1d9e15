package com.melvero.mca.gvpclient.db.room

import android.content.Context
import app.storage.LiveChannelDao
import app.storage.RequestCacheDao
import app.storage.ScheduleDao
import t3.q_2
import t3.r_2
import u3.a_2
import x3.g_2

abstract class EPGRoomDatabase : r_2() {
    companion object Factory {
        /**
         * Drops both tables; IF EXISTS keeps this from failing when either is already gone.
         */
        private val migration29To30 = object : a_2(29, 30) {
            override fun a(database: g_2) {
                database.P("DROP TABLE IF EXISTS streams")
                database.P("DROP TABLE IF EXISTS channel")
            }
        }
        /**
         * CREATE TABLE IF NOT EXISTS lets this run again without error if channel_lastplayed
         * already exists.
         */
        private val migration2To3 = object : a_2(2, 3) {
            override fun a(database: g_2) {
                database.P(
                        "CREATE TABLE IF NOT EXISTS " +
                                " channel_lastplayed (" +
                                "channel_id INT NOT NULL PRIMARY KEY, " +
                                " last_played_position INT NOT NULL, " +
                                " last_played_datetime INT NOT NULL " +
                                ")"
                )
                // The new column is nullable with no default, so rows already in channel get NULL.
                database.P(
                        "ALTER TABLE channel " +
                                " ADD COLUMN channel_status INT; "
                )
            }
        }

        /**
         * SQLite needs a DEFAULT when adding a NOT NULL column; existing rows get 0.
         */
        private val migration4To5 = object : a_2(4, 5) {
            override fun a(database: g_2) {
                database.P(
                        "ALTER TABLE channel " +
                                " ADD COLUMN channel_status_order INTEGER NOT NULL DEFAULT 0;"
                )
            }
        }
        private val migration5To6 = object : a_2(5, 6) {
            override fun a(database: g_2) {
                database.P(
                        "ALTER TABLE streams " +
                                " ADD COLUMN url_redirected_cachetime INTEGER NOT NULL DEFAULT 0;"
                )
            }
        }

        fun create(context: Context): EPGRoomDatabase
        {
            // Runs on every create call; deleteDatabase just returns false when mcago.db is
            // absent.
            context.deleteDatabase("mcago.db") // delete old database if exist
            return q_2
                .a(context, EPGRoomDatabase::class.java, "epg.db")
                .e()
                .b(migration2To3, migration4To5, migration5To6, migration29To30 )
                .d() as EPGRoomDatabase
        }

    }

    abstract fun getChannelDao(): LiveChannelDao

    abstract fun getStreamDao(): ScheduleDao

    abstract fun getProgramDao(): RequestCacheDao

}
