package com.melvero.mca.gvpclient.db.room

import android.content.Context
import app.storage.PlaylistBookmarkDao
import t3.q_2
import t3.r_2

abstract class PlaylistBookmarkDatabase: r_2() {

    abstract fun playlistBookmarkDao(): PlaylistBookmarkDao

    companion object Factory {
        /**
         * Database name passed to the builder; a different name points create at a different
         * database.
         */
        private val databaseName: String = "playlistbookmark.db"

        fun create(context: Context): PlaylistBookmarkDatabase {
            // The cast fails with ClassCastException here if the built object is not this type.
            return q_2
                .a(
                    context,
                    PlaylistBookmarkDatabase::class.java,
                    PlaylistBookmarkDatabase.databaseName
                )
                .e()
                .d() as PlaylistBookmarkDatabase
        }
    }

}
