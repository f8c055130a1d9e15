/*
 * Caches genres in a map keyed by id, so a repeated id overwrites the earlier entry.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.Genre

internal class GenreCacheImpl : GenreStore {
    override val genres: MutableMap<Long, Genre> = mutableMapOf()

    override fun clear() {
        genres.clear()
    }

    override fun putGenre(genre: Genre) {
        genres[genre.id] = genre
    }
}
