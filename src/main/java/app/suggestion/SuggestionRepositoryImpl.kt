/*
 * Implements SuggestionRepository by passing each call to a SuggestionStore inside withContext on
 * the injected dispatcher. The store work runs there, and the caller suspends until it finishes.
 * Each method first logs a debug message on the caller's context. Exceptions from the store
 * propagate unchanged to the caller.
 */
package app.suggestion

import app.data.SuggestionStore
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.app.Suggestion
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SuggestionRepositoryImpl(
    private val suggestionLocalDataSource: SuggestionStore,
    private val ioDispatcher: CoroutineDispatcher
) : SuggestionRepository {

    override suspend fun getAllSuggestionsByProfileId(profileId: String): List<Suggestion> {
        GvpClientLogger.instance.debug { "SuggestionRepositoryImpl getAllSuggestions called " }
        return withContext(ioDispatcher) {
            // The list the store returns becomes the result of withContext and so of this method.
            suggestionLocalDataSource.getSuggestions(profileId)
        }
    }

    override suspend fun saveSuggestion(profileId: String, suggestion: String) {
        GvpClientLogger.instance.debug { "SuggestionRepositoryImpl saveSuggestion called " }
        withContext(ioDispatcher) {
            // Any value addSuggestion returns is discarded, and the call only waits for the store
            // to finish.
            suggestionLocalDataSource.addSuggestion(profileId, suggestion)
        }
    }

    override suspend fun clearSuggestionsByProfileId(profileId: String) {
        GvpClientLogger.instance.debug { "SuggestionRepositoryImpl clearSuggestionsByProfileId called " }
        withContext(ioDispatcher) {
            suggestionLocalDataSource.clearSuggestions(profileId)
        }
    }

    override suspend fun clearSuggestions() {
        GvpClientLogger.instance.debug { "SuggestionRepositoryImpl clearSuggestions called " }
        withContext(ioDispatcher) {
            // Unlike clearSuggestionsByProfileId, this clears the store for every profile.
            suggestionLocalDataSource.clearAllSuggestions()
        }
    }

    override suspend fun deleteSuggestionById(suggestion: Suggestion) {
        GvpClientLogger.instance.debug { "SuggestionRepositoryImpl deleteSuggestion called for id : ${suggestion.suggestionId}" }
        withContext(ioDispatcher) {
            // The whole Suggestion is handed to the store, so the store decides how it is matched
            // for removal.
            suggestionLocalDataSource.removeSuggestion(suggestion)
        }
    }
}
