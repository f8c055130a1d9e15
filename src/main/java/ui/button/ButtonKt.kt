/*
 * Renders a ButtonData through the shared compose Button by passing each field straight across,
 * with minWidth handed over as the fullWidth argument.
 */
package ui.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.button.Button

@Composable
fun ButtonData.ToButton(modifier: Modifier = Modifier) {
    Button(
        type = type,
        onClick = onClick,
        modifier = modifier,
        text = text,
        icon = icon,
        enabled = enabled,
        fullWidth = minWidth
    )
}
