package actionspage

import androidx.compose.runtime.Composable
import app.feedback.PlasterType
import app.feedback.Plaster

object ComposableSingletonsActionsHeader {
    val emptyContent: @Composable () -> Unit = {
    }

    /**
     * Always shows a full-size success plaster, with no shadow and fixed text.
     */
    val plasterContent: @Composable () -> Unit = {
        Plaster(
            type = PlasterType.SUCCESS,
            isCompact = false,
            shadowElevation = false,
            text = "Plaster",
        )
    }
}
