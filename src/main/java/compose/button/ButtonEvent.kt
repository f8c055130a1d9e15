/*
 * Defines two stateless button events: a plain click and a download click.
 */
package compose.button

sealed class ButtonEvent {

    data object OnClick : ButtonEvent()

    data object OnClickDownload : ButtonEvent()
}
