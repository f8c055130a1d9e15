/*
 * Holds the spinner size that Loading applies to its image.
 */
package app.loading

import androidx.compose.ui.unit.dp

object LoadingDefaults {
    val spinnerSize = 39.dp
}
