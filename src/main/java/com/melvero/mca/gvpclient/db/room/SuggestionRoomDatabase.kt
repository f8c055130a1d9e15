/*
 * Defines the Room database for suggestions and a factory that opens it on suggestions.db.
 */
package com.melvero.mca.gvpclient.db.room

import android.content.Context
import app.storage.SuggestionDao
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class SuggestionRoomDatabase : RoomDatabase() {
    abstract fun suggestionDao(): SuggestionDao

    companion object Factory {
        private val databaseName: String = "suggestions.db"

        /**
         * Each call builds a new database instance. A schema change without a migration discards
         * stored suggestions.
         */
        fun create(context: Context): SuggestionRoomDatabase {
            return Room
                .databaseBuilder(
                    context,
                    SuggestionRoomDatabase::class.java,
                    SuggestionRoomDatabase.databaseName
                )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
