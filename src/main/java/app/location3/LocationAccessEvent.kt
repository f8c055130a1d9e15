/*
 * Events the dialog view model can send through its channel.
 */
package app.location3

sealed interface LocationAccessEvent {
    data object Dismiss : LocationAccessEvent

    data object GoToLocationSettings : LocationAccessEvent

    data object GoToLocationPermission : LocationAccessEvent
}
