/*
 * Contract for a single no-argument action that implementations run on demand.
 */
package app.analytics

interface ActivityLauncher {
    fun launch()
}
