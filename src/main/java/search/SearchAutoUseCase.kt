package search

import app.error.GVPClientException
import catalog.search.QuadezoSearchApi
import com.melvero.mca.gvpclient.model.Autocomplete
import app.result.Result
import util.log.PayTvLog

/**
 * Use case responsible for obtaining autocomplete suggestions based on a search query.
 *
 * This class interacts with the [QuadezoSearchApi] to fetch autocomplete results,
 * wraps the result in a [Result] type, and logs both success and failure scenarios.
 *
 * @property searchRepository The data source used to fetch autocomplete suggestions.
 */
class SearchAutoUseCase constructor(
    private val searchRepository: QuadezoSearchApi
) {
    /**
     * Executes an autocomplete search with the given [query] and [uxReference].
     * Returns a suspending [Result] with either an [Autocomplete]
     * or a [GVPClientException].
     *
     * This method is `suspend`, meaning it should be called from within a coroutine.
     *
     * @param query The current query to use for predictions.
     * @param uxReference The UX reference passed to the repository.
     * @return A [Result] wrapping either the [Autocomplete] object or a [GVPClientException].
     */
    suspend fun invoke(
        query: String, uxReference: String
    ): Result<GVPClientException, Autocomplete> {
        // Failures arrive as Result.Failure rather than as thrown exceptions. This method only
        // logs them and returns the result unchanged.
        val search = searchRepository.autocomplete(query, uxReference)
        // The success log prints the whole value's string form, while the failure log prints only
        // the exception message.
        when (search) {
            is Result.Success -> PayTvLog.d("${search.value}")
            // Log detailed failure information
            is Result.Failure -> when (val e = search.value) {
                else -> PayTvLog.d("${e.message}")
            }
        }
        return search
    }
}
