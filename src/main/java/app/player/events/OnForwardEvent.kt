/*
 * Event carrying a forward progress value as a Long.
 */
package app.player.events

data class OnForwardEvent(val progress: Long)
