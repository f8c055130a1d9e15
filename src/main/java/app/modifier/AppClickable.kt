package app.modifier

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/** The app's click handling for composables: the platform's clickable with its ripple. */
fun Modifier.appClickable(onClick: () -> Unit): Modifier = this.clickable(onClick = onClick)
