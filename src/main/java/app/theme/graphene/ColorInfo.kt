/*
 * Pairs a Compose colour with a name held as a plain string.
 */
package app.theme.graphene

import androidx.compose.ui.graphics.Color

data class ColorInfo(val color: Color, val name: String)
