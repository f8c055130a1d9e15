/*
 * Declares per-profile suggestions, which are added as plain strings and read back as Suggestion
 * objects. They can be removed one at a time, cleared per profile, or cleared entirely.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.Suggestion

interface SuggestionStore {
    suspend fun getSuggestions(profileId: String): List<Suggestion>
    suspend fun addSuggestion(profileId: String, suggestion: String)
    suspend fun removeSuggestion(suggestion: Suggestion)
    suspend fun clearSuggestions(profileId: String)
    suspend fun clearAllSuggestions()
}
