/*
 * One-off messages the view model sends after the Dolby setting is changed.
 */
package app.preferences.viewmodels

sealed class DolbyMessage {
    data object ShowDolbyEnabledMessage : DolbyMessage()
    data object ShowDolbyDisabledMessage : DolbyMessage()
}
