/*
 * Loads genres from a remote API into a local store on the IO dispatcher, then answers every
 * lookup from that store only. initGenres has to run before lookups, because the getters never
 * fetch and silently skip IDs the store lacks. reset clears the store, so the next initGenres
 * fetches again.
 */
package genre.repo

import app.catalog5.ApiStrings
import app.data.GenreStore
import app.datasource.GenreRemoteApi
import app.error.GVPClientException
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.app.Genre
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class GenreRepositoryImpl(
    private val genreNetworkDataSource: GenreRemoteApi,
    private val localDataSource: GenreStore,
    private val ioDispatcher: CoroutineDispatcher,
) : GenreRepository ,KoinComponent {

    override suspend fun initGenres() {
        GvpClientLogger.d("initGenres - fetching genres")
        withContext(ioDispatcher) {

            // A non-empty store ends the call with no request; only an empty store leads to a
            // fetch.
            if (localDataSource.genres.isNotEmpty()) {
                return@withContext
            }

            GvpClientLogger.d("initGenres - localdatasource is empty")

            genreNetworkDataSource.fetchGenres()
                .fold(
                    ifSuccess = { saveGenres(it) },
                    ifFailure = { handleError(it) }
                )
        }
    }

    override fun getGenresByPids(genrePids: List<String>?): List<Genre> {
        val genreIds = genrePids?.map { ApiStrings.parseIdFromPid(it) }
        return getGenresByIds(genreIds)
    }

    override fun getGenresByIdsString(genreIds: String?): List<Genre>? {
        // Null or empty input returns null, while getGenresByPids returns an empty list for null.
        if (genreIds.isNullOrEmpty()) return null
        val genreLongIds = ApiStrings.parseLongList(genreIds)
        return getGenresByIds(genreLongIds)
    }

    fun getGenresByIds(genreIds: List<Long>?): List<Genre> {
        val genres = mutableListOf<Genre>()
        // IDs missing from the store are skipped, so the result keeps input order but can be
        // shorter; a null list gives an empty result.
        genreIds?.map { id ->
            localDataSource.genres[id]?.let {
                genres.add(it)
            }
        }
        return genres
    }

    override fun reset() {
        localDataSource.clear()
    }

    private fun handleError(error: GVPClientException) {
        // Failures are only logged, so initGenres returns normally and the store stays empty.
        GvpClientLogger.e("Failed to create ${error.message}")
    }

    private fun saveGenres(genreList: List<Genre>) {
        GvpClientLogger.d("Saving channels to local database")
        genreList.map {
            localDataSource.putGenre(it)
        }
    }

}
