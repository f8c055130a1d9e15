/*
 * Defines a closed set of selection events, each carrying the ids its handler needs, such as
 * provider and channel ids or a content id with a genre or staff name.
 */
package com.melvero.mca.go.common.widgets.layouts

/**
 *  Events UI dispatches when an item is selected/clicked
 *  */
sealed class ItemClickEvent {
    data class OnChannelItemClicked(val providerChannelId: Long, val lxdChannelId: Long) :
        ItemClickEvent()

    data class OnGenreItemClicked(val genre: String, val contentId: Long) : ItemClickEvent()
    data class OnStaffItemClicked(val staff: String, val contentId: Long) : ItemClickEvent()
}
