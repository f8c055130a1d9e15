/*
 * Wires the playlist bookmark storage chain in Koin. One Room database and one data source exist
 * per container, while repositories and use cases are created fresh on each injection. Both
 * repositories take their first dependency by type and the IO dispatcher by qualifier.
 */
package app.di2

import app.di3.ModuleProvider
import app.di3.Qualifiers
import com.melvero.mca.gvpclient.db.room.datasources.RoomPlaylistBookmarkDataSourceImpl
import playlist.repository.PlaylistBookmarkRepository
import playlist.repository.PlaylistBookmarkRepositoryImpl
import playlist.repository.PlaylistRepository
import playlist.repository.PlaylistRepositoryImpl
import app.playlist2.GetPlaylistBookmark
import app.playlist2.GetPlaylistCovers
import app.playlist2.SavePlaylistBookmark
import app.data.PlaylistBookmarkStore
import com.melvero.mca.gvpclient.db.room.PlaylistBookmarkDatabase
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf

object PlaylistModule : ModuleProvider {

    override fun module(): Module = org.koin.dsl.module {

        single<PlaylistBookmarkDatabase> {
            // As a single, the database is opened once and shared by every resolution.
            PlaylistBookmarkDatabase.create(get())
        }

        // The constructor is injected by reference; bind also registers the same instance under
        // PlaylistBookmarkStore.
        singleOf(::RoomPlaylistBookmarkDataSourceImpl) {
            bind<PlaylistBookmarkStore>()
        }

        factory<PlaylistBookmarkRepository> {
            PlaylistBookmarkRepositoryImpl(get(), get(Qualifiers.ioDispatcherQualifier))
        }
        factory<PlaylistRepository> {
            PlaylistRepositoryImpl(get(), get(Qualifiers.ioDispatcherQualifier))
        }
        // Each use case is a factory that resolves its one dependency by type at injection time.
        factory { GetPlaylistCovers(get()) }
        factory { GetPlaylistBookmark(get()) }
        factory { SavePlaylistBookmark(get()) }

    }
}
