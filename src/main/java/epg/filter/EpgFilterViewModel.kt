/*
 * Holds the state of a programme-guide filter: the chosen genre, the genre list to offer and a day
 * position taken from a starting timestamp. The constructor values seed the state flow once, at
 * init. After that, the select calls each replace one field by copying the current state. The log
 * calls only forward to the listener and leave the state unchanged.
 */
package epg.filter

import java.util.TimeZone
import app.util.FilterUtils
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import genre.Genre
import app.config2.GvpConfigFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import beldeza.EpgFilterListener
import app.viewmodel3.ViewPagerActivityViewModel

// Number of local calendar days between now and this timestamp (seconds); 0 when no timestamp is set.
private val Long.daysUntilTimestamp: Int
    get() =
        when {
            // A zero timestamp means none was set and maps to position 0. Otherwise the gap to now
            // is counted in local calendar days, so a timestamp 172800 seconds ahead is position
            // 2.
            this == 0L -> 0
            else       -> (localDay(this) - localDay(GvpConfigFacade.currentTimeSeconds())).toInt()
        }

/**
 * Shifts UTC seconds by the default zone's offset at that instant, then floor-divides by 86400 so
 * times before the epoch still land on the right day; 90000 seconds at offset 0 gives day 1.
 */
private fun localDay(seconds: Long): Long =
    Math.floorDiv(seconds + TimeZone.getDefault().getOffset(seconds * 1000L) / 1000L, 86400L)

class EpgFilterViewModel(
    private val selectedGenre: Genre,
    private val selectedTimeStamp: Long,
    private val analytics: EpgFilterListener,
    coroutineScope: CoroutineScope
) : ViewPagerActivityViewModel(coroutineScope) {

    data class EpgFilterUiState(
        val selectedGenre: Genre = Genre.FILMS,
        val orders: List<Genre> = mutableListOf(),
        val selectedPosition: Int = 0
    )

    private val _uiState = MutableStateFlow(EpgFilterUiState())
    val uiState: StateFlow<EpgFilterUiState> = _uiState.asStateFlow()

    init {
        refreshState()
    }

    private fun refreshState() {
        // Fills genre, list and position from the constructor values rather than from any earlier
        // selection, so it is meant to run only from init.
        _uiState.value = _uiState.value.copy(
            selectedGenre = selectedGenre,
            orders = FilterUtils.categories,
            selectedPosition = selectedTimeStamp.daysUntilTimestamp
        )
    }

    fun logGenreSelected(selectedGenre: Genre, currentPosition: Int) {
        analytics.trackGenreChosen(selectedGenre, currentPosition)
    }
    fun logContentSelected(contentType: AnalyticsContentType, size: Int, position: Int?, genreName: String?) {
        analytics.trackContentFilter(contentType, size, position, genreName)
    }
    fun selectGenre(selectedGenre: Genre) {
        // Only the genre changes; the list and position are kept, and nothing is sent to
        // analytics.
        _uiState.value = _uiState.value.copy(selectedGenre = selectedGenre)
    }
    fun selectPosition(position: Int) {
        _uiState.value = _uiState.value.copy(selectedPosition = position)
    }
}
