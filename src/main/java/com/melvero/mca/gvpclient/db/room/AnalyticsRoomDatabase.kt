/*
 * Defines the Room database holding analytics events and a factory that opens it on the file
 * analytics.db.
 */
package com.melvero.mca.gvpclient.db.room

import android.content.Context
import app.storage.AnalyticsEventDao
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AnalyticsRoomDatabase : RoomDatabase() {

    abstract fun analyticsDao(): AnalyticsEventDao

    companion object Factory {
        private val databaseName: String = "analytics.db"

        fun create(context: Context): AnalyticsRoomDatabase {
            // If the schema version changes and no migration is supplied, the stored events are
            // wiped and the tables rebuilt rather than failing on open.
            return Room
                    .databaseBuilder(
                            context,
                            AnalyticsRoomDatabase::class.java,
                            AnalyticsRoomDatabase.databaseName
                    )
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }
}
