/*
 * Carries an informative panel's text, optional image resource, button and link, each defaulting
 * to empty or null.
 */
package app.dialog3

import ui.button.ButtonData
import ui.button.ButtonLinkData

data class Informative(
    val title: String = "",
    val description: String = "",
    val image: Int? = null,
    val button: ButtonData? = null,
    val buttonLink: ButtonLinkData? = null,
)
