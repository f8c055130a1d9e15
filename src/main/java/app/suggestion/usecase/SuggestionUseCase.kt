package app.suggestion.usecase

import app.profiles2.ProfileRepository
import app.suggestion.SuggestionRepository
import com.melvero.mca.gvpclient.model.app.Suggestion
import util.log.PayTvLog

class SuggestionUseCase(
    private val suggestionRepository: SuggestionRepository,
    private val profileRepository: ProfileRepository
) {
    /**
     * The suggestion is stored under the current profile name, so it is read back only for that
     * same profile.
     */
    suspend fun saveSuggestion(suggestion: String) {
        PayTvLog.log("SuggestionUseCase -> Saving suggestion")

        suggestionRepository.saveSuggestion(
            profileRepository.getProfileName(), suggestion
        )
    }

    suspend fun persistSuggestion(suggestion: Suggestion) {
        PayTvLog.log("SuggestionUseCase -> Persist suggestion ${suggestion.suggestionId}")
        suggestionRepository.deleteSuggestionById(suggestion)
    }

    /**
     * @return List of suggestions stored for the current profile
     */
    suspend fun getAllSuggestionsByProfileId(): List<Suggestion> {
        // Suggestions are looked up by the current profile name.
        val allSuggestions =
            suggestionRepository.getAllSuggestionsByProfileId(profileRepository.getProfileName())
        PayTvLog.log("SuggestionUseCase -> All suggestions $allSuggestions")

        return allSuggestions
    }

    /**
     *
     * @param recommendedSuggestions list of suggestions with recommendations
     * @return the same recommended suggestions; each one whose text matches (ignoring case) a stored
     * suggestion takes the id of that stored suggestion.
     *
     * Matching suggestions are also flagged as historical suggestions.
     */
    suspend fun mergeWithHistoricalSuggestions(recommendedSuggestions: List<Suggestion>): List<Suggestion> {
        // Stored suggestions are loaded once, before the loop, so the store is read a single time
        // however many recommendations are passed.
        val historicalSuggestions = getAllSuggestionsByProfileId()

        // Recommendations are changed in place, so the caller's objects carry the new ids. When
        // several stored suggestions match ignoring case, the last one in stored order supplies
        // the id.
        recommendedSuggestions.map { recommendedSuggestion ->
            historicalSuggestions.map { historicalSuggestion ->
                //Recommendation has name that exists in suggestion list
                if (recommendedSuggestion.suggestion.equals(
                        historicalSuggestion.suggestion,
                        ignoreCase = true
                    )
                ) {
                    //Give recommendation the stored suggestion ID
                    recommendedSuggestion.suggestionId = historicalSuggestion.suggestionId
                    recommendedSuggestion.isHistoricalSuggestion = true
                }
            }
        }
        return recommendedSuggestions
    }
}
