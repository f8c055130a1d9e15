/*
 * Closed set of four singleton preference destinations, so a when over them can be exhaustive
 * without an else.
 */
package app.preferences.viewmodels

sealed interface PreferenceDestination {
    object FirstDestination : PreferenceDestination
    object SecondDestination : PreferenceDestination
    object ThirdDestination : PreferenceDestination
    object FourthDestination : PreferenceDestination
}
