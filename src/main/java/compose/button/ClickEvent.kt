/*
 * A closed set of three singleton click events, so a when over ClickEvent can cover every case
 * without an else branch.
 */
package compose.button

sealed class ClickEvent {
    data object PrimaryClick : ClickEvent()
    data object SecondaryClick : ClickEvent()
    data object LinkClick : ClickEvent()
}
