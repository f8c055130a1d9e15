package actionspage

import androidx.compose.runtime.Composable
import app.feedback.PlasterType
import app.feedback.Plaster

object ComposableSingletonsActionsHeader {
    val emptyContent: @Composable () -> Unit = {
    }

    /**
     * Always shows a success plaster with its icon, as wide as its fixed text.
     */
    val plasterContent: @Composable () -> Unit = {
        Plaster(
            type = PlasterType.SUCCESS,
            fullWidth = false,
            hideIcon = false,
            text = "Plaster",
        )
    }
}
