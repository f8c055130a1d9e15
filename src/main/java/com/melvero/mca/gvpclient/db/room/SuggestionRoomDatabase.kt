package com.melvero.mca.gvpclient.db.room

import android.content.Context
import app.storage.SuggestionDao
import t3.q_2
import t3.r_2

abstract class SuggestionRoomDatabase : r_2() {
    abstract fun suggestionDao(): SuggestionDao

    companion object Factory {
        /**
         * Database name given to the builder; renaming it leaves existing data under the old name.
         */
        private val databaseName: String = "suggestions.db"

        fun create(context: Context): SuggestionRoomDatabase {
            // The cast throws ClassCastException immediately if the builder returns another type.
            return q_2
                .a(
                    context,
                    SuggestionRoomDatabase::class.java,
                    SuggestionRoomDatabase.databaseName
                )
                .e()
                .d() as SuggestionRoomDatabase
        }
    }
}
