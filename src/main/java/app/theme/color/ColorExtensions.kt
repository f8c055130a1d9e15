package app.theme.color

import androidx.compose.ui.graphics.Color

/** The colour as drawn for a disabled control: the same colour at half opacity. */
fun Color.disabled(): Color = copy(alpha = alpha * 0.5f)
