/*
 * Requests opening channel management; showHiddenChannels defaults to false.
 */
package app.events

data class GoToChannelManagementEvent(val showHiddenChannels: Boolean = false)
