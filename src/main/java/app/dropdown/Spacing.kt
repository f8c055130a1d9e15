/*
 * Holds a shared 3 dp spacing value for dropdown layouts.
 */
package app.dropdown

import androidx.compose.ui.unit.dp

internal object Spacing {
    val spacing = 3.dp
}
