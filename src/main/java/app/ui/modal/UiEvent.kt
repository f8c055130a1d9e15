/*
 * Lists the events a dialog reports; the sealed set has one case.
 */
package app.ui.modal

sealed class UiEvent {
    data object OnCloseClick : UiEvent()
}
