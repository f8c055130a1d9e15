/*
 * Contract for fetching the genre list, or a GVPClientException on failure.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Genre

interface GenreRemoteApi {
    suspend fun fetchGenres(): Result<GVPClientException, List<Genre>>
}
