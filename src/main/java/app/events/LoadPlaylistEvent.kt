/*
 * Requests a channel playlist by pid, with a detail flag and a breadcrumb.
 */
package app.events

import app.analytics2.Breadcrumb

data class LoadPlaylistEvent(
    val channelPid: String,
    val isDetail: Boolean,
    val breadcrumb: Breadcrumb
)
