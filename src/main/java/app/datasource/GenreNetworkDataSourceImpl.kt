/*
 * Fetches genres by resolving a pager through Koin and requesting only its first page; each item
 * in that page's content list becomes a Genre, in order.
 */
package app.datasource

import app.data.quadezo.GenrePager
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Genre
import com.melvero.mca.gvpclient.model.quadezo.toGenre
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GenreNetworkDataSourceImpl : KoinComponent, GenreRemoteApi {
    override suspend fun fetchGenres(): Result<GVPClientException, List<Genre>> {
        val genrePager = get<GenrePager>()
        return genrePager.requestFirstPage().map { response ->
            val genreList = mutableListOf<Genre>()
            // An empty page gives an empty list, not a failure.
            response.content.list.forEach {
                val genre = it.toGenre()
                genreList.add(genre)
            }
            genreList
        }
    }
}
