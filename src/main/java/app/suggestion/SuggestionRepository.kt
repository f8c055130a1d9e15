/*
 * Suspending operations to read, add and remove stored suggestions, either for one profile ID or
 * across all profiles.
 */
package app.suggestion

import com.melvero.mca.gvpclient.model.app.Suggestion

interface SuggestionRepository {
    suspend fun getAllSuggestionsByProfileId(profileId: String): List<Suggestion>
    suspend fun saveSuggestion(profileId: String, suggestion: String)
    suspend fun clearSuggestionsByProfileId(profileId: String)
    suspend fun clearSuggestions()

    suspend fun deleteSuggestionById(suggestion: Suggestion)
}
