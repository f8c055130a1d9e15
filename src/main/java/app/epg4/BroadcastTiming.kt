/*
 * Two timing states, ON_NOW and FUTURE, each a plain constant with no data.
 */
package app.epg4

enum class BroadcastTiming {
    ON_NOW,

    FUTURE,
}
