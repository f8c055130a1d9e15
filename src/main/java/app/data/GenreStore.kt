package app.data

import com.melvero.mca.gvpclient.model.app.Genre

/**
 * putGenre takes no key, so the Long key must come from each Genre itself.
 */
interface GenreStore {
    /** Clears the genres. */
    fun clear()

    /**
     * Add or replace a genre.
     * @param genre Genre object to save.
     */
    fun putGenre(genre: Genre)

    /** Map of genres. */
    val genres: Map<Long, Genre>
}
