/*
 * Renders a ButtonLinkData through the shared compose ButtonLink; the underline field is passed as
 * the enabled argument, and no separate underline argument is given.
 */
package ui.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.button.ButtonLink

@Composable
fun ButtonLinkData.ToButtonLink(modifier: Modifier = Modifier) {
    ButtonLink(
        text = text,
        type = type,
        colorType = colorType,
        onClick = onClick,
        modifier = modifier,
        enabled = underline
    )
}
