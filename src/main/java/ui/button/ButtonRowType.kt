/*
 * Lets one row hold buttons of mixed kinds and draw each with a single render call; the sealed
 * interface fixes the set of variants, and each variant forwards its fields to one compose
 * component: ButtonData through ToButton, download fields to Download, dropdown fields to
 * Dropdown.
 */
package ui.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.dropdown.Dropdown
import compose.button.ButtonEvent
import compose.button.DownloadState

// A button in a button row: a regular button, a download button,
// or a spinner (dropdown) button
sealed interface ButtonRowType {

    /**
     * Each variant draws itself with the modifier the caller supplies, so the row decides size and
     * placement.
     */
    @Composable
    fun render(modifier: Modifier)

    data class Button(val buttonData: ButtonData): ButtonRowType {
        @Composable
        override fun render(modifier: Modifier) {
            buttonData.ToButton(modifier = modifier)
        }
    }

    /**
     * Status, progress and enabled come from the caller, and user actions leave only through
     * onUiEvent.
     */
    data class DownloadButton(
        val text: String,
        val icon: Int,
        val status: DownloadState,
        val onUiEvent: (ButtonEvent) -> Unit,
        val progress: Float,
        val enabled: Boolean
    ) : ButtonRowType {
        @Composable
        override fun render(modifier: Modifier) {
            compose.button.Download(
                text = text,
                iconId = icon,
                status = status,
                onUiEvent = onUiEvent,
                modifier = modifier,
                progress = progress,
                enabled = enabled
            )
        }
    }

    /**
     * Generic over the item type: itemTitle turns each item into its label, and onItemClick
     * receives the chosen item.
     */
    data class SpinnerButton<T>(
        val text: String,
        val icon: Int?,
        val backgroundColor: Color,
        val items: List<T>,
        val selectedItem: T?,
        val itemTitle: (T) -> String,
        val onSpinnerClick: () -> Unit,
        val onItemClick: (T) -> Unit
    ): ButtonRowType {
        @Composable
        override fun render(modifier: Modifier) {
            Dropdown(
                modifier = modifier,
                text = text,
                iconRes = icon,
                color = backgroundColor,
                items = items,
                itemTitle = itemTitle,
                selectedItem = selectedItem,
                onClick = onSpinnerClick,
                onSelect = onItemClick
            )
        }
    }
}
