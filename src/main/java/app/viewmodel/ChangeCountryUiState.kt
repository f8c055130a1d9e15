/*
 * Single flag the country screen observes to learn that a configuration switch happened.
 */
package app.viewmodel

data class ChangeCountryUiState(
    val countryChanged: Boolean = false
)
