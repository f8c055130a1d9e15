package com.melvero.mca.gvpclient.db.room

import android.content.Context
import app.storage.AnalyticsEventDao
import t3.q_2
import t3.r_2

/**
 * Room-style database holding the analytics DAO; every instance is built through create below.
 */
abstract class AnalyticsRoomDatabase : r_2() {

    abstract fun analyticsDao(): AnalyticsEventDao

    companion object Factory {
        private val databaseName: String = "analytics.db"

        fun create(context: Context): AnalyticsRoomDatabase {
            // The cast fails with ClassCastException right here if the builder returns another
            // type.
            return q_2
                    .a(
                            context,
                            AnalyticsRoomDatabase::class.java,
                            AnalyticsRoomDatabase.databaseName
                    )
                    .e()
                    .d() as AnalyticsRoomDatabase
        }
    }
}
