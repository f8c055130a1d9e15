/*
 * Callback contract through which the filter UI reports a cleared filter or a chosen genre.
 */
package app.epg.filter

import genre.Genre

interface EpgFilterListener {
    fun onFilterCleared()
    fun onGenreChosen(genreSelected: Genre)
}
