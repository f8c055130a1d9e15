/*
 * Defines the Room database for playlist bookmarks and a factory that opens it on the file
 * playlistbookmark.db.
 */
package com.melvero.mca.gvpclient.db.room

import android.content.Context
import app.storage.PlaylistBookmarkDao
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class PlaylistBookmarkDatabase: RoomDatabase() {

    abstract fun playlistBookmarkDao(): PlaylistBookmarkDao

    companion object Factory {
        private val databaseName: String = "playlistbookmark.db"

        fun create(context: Context): PlaylistBookmarkDatabase {
            // Without a matching migration, a version change drops all saved bookmarks and
            // recreates the schema.
            return Room
                .databaseBuilder(
                    context,
                    PlaylistBookmarkDatabase::class.java,
                    PlaylistBookmarkDatabase.databaseName
                )
                .fallbackToDestructiveMigration()
                .build()
        }
    }

}
