/*
 * EPG screen state: item list, loading and display flags, and an update timestamp.
 */
package epg2

import epg.ItemEpg

data class EpgUiState(
    val loading: Boolean,
    val itemEpgList: List<ItemEpg>,
    val isSwipeEnabled: Boolean,
    val isVisibleFavoriteChannel: Boolean,
    val updateTimeStamp: Long
)
