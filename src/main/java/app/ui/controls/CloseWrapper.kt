package app.ui.controls

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Places the close button at the end of a full-width row, above a dialog's content.
 */
object CloseWrapper {

    @Composable
    fun CloseButton(action: () -> Unit, modifier: Modifier = Modifier) {
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
            compose.button.CloseButton(onClick = action)
        }
    }
}
