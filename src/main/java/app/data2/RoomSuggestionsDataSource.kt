/*
 * Keeps per-profile search suggestions in a Room database behind the SuggestionStore interface,
 * stamping each new row with the time from the injected clock function. Adding a suggestion runs
 * in one transaction: it reads the owner's existing suggestions, deletes any with the same text
 * ignoring case, then inserts the new row, so each owner keeps at most one row per
 * case-insensitive text.
 */
package app.data2

import androidx.room.withTransaction
import app.data.SuggestionStore
import app.data.entity.SuggestionEntity
import com.melvero.mca.gvpclient.db.room.SuggestionRoomDatabase
import com.melvero.mca.gvpclient.model.app.Suggestion
import com.melvero.mca.gvpclient.model.app.toSuggestions

class RoomSuggestionsDataSource(
    private val suggestionsDatabase: SuggestionRoomDatabase,
    private val getCurrentTime: () -> Long
) : SuggestionStore {

    /**
     * A null result from the DAO is returned as an empty list, so callers never receive null.
     */
    override suspend fun getSuggestions(profileId: String): List<Suggestion> =
        suggestionsDatabase.suggestionDao().getSuggestions(profileId)?.toSuggestions() ?: emptyList()

    override suspend fun addSuggestion(owner: String, text: String) {
        // Room's transaction makes the delete-then-insert apply as a unit.
        suggestionsDatabase.withTransaction {

            // Drop existing entries with the same text (ignoring case) before inserting the new one
            getSuggestions(owner).filter { it.suggestion.equals(text, ignoreCase = true) }.forEach { removeSuggestion(it) }

            val eventTime = getCurrentTime()

            suggestionsDatabase.suggestionDao().insertSuggestion(
                SuggestionEntity(
                    profileId = owner,
                    suggestion = text,
                    dateTime = eventTime
                )
            )
        }
    }

    override suspend fun clearSuggestions(profileId: String) {
        suggestionsDatabase.suggestionDao().deleteSuggestions(profileId)
    }

    override suspend fun clearAllSuggestions() {
        // clearAllTables empties every table in this Room database, so this removes all profiles'
        // suggestions.
        suggestionsDatabase.clearAllTables()
    }

    override suspend fun removeSuggestion(suggestion: Suggestion) {
        // A suggestion with a null id is ignored, since no row can be targeted.
        suggestion.suggestionId?.let { id ->
            suggestionsDatabase.suggestionDao().deleteSuggestion(id)
        }
    }

}
