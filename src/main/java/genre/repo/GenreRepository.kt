/*
 * Contract for loading genres, looking them up from PID lists or ID strings, and clearing them.
 */
package genre.repo

import com.melvero.mca.gvpclient.model.app.Genre

interface GenreRepository {
    suspend fun initGenres()
    fun getGenresByPids(genrePids: List<String>?): List<Genre>
    fun getGenresByIdsString(genreIds: String?): List<Genre>?
    fun reset()
}
