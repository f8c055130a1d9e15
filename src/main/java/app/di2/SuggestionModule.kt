/*
 * Registers the suggestion components with Koin: a single Room database, a single store backed by
 * it, and repository and use-case factories that are built fresh on each request. Each new
 * repository still wraps the one shared store. Its IO dispatcher is resolved through
 * Qualifiers.ioDispatcherQualifier, not by type alone.
 */
package app.di2

import app.suggestion.usecase.SuggestionUseCase
import app.data.SuggestionStore
import app.data2.RoomSuggestionsDataSource
import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.suggestion.SuggestionRepository
import app.suggestion.SuggestionRepositoryImpl
import com.melvero.mca.gvpclient.db.room.SuggestionRoomDatabase
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.module.Module
import org.koin.dsl.module

object SuggestionModule : ModuleProvider {

    override fun module(): Module = module {

        single<SuggestionRoomDatabase> {
            SuggestionRoomDatabase.create(
                context = get()
            )
        }

        single<SuggestionStore> {
            RoomSuggestionsDataSource(
                suggestionsDatabase = get<SuggestionRoomDatabase>(),
                getCurrentTime = { GvpConfigFacade.getTimestamp() }
            )
        }

        factory<SuggestionRepository> {
            SuggestionRepositoryImpl(
                suggestionLocalDataSource = get<SuggestionStore>(),
                ioDispatcher = get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier)
            )
        }

        // Both arguments are resolved by type, so suggestionRepository comes from the factory
        // above as a new instance each time.
        factory {
            SuggestionUseCase(
                suggestionRepository = get(),
                profileRepository = get()
            )
        }
    }
}
