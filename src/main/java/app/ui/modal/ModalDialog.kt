/*
 * Renders a modal dialog as a full-width column on the theme background, with a close button above
 * an informative feedback block. The block shows the title, description, optional icon, buttons
 * and link. Sizes come from getDialogPadding, chosen by isCompact. The composable keeps no state
 * of its own and reports closing only through onUiEvent.
 */
package app.ui.modal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.feedback.Feedback
import app.feedback.FeedbackStatus
import app.theme.graphene.GdsThemeTokens
import ui.button.ButtonData
import ui.button.ButtonLinkData
import app.ui.controls.CloseWrapper
import app.ui.dimens.getDialogPadding
import compose.button.ButtonType

private val buttons: ArrayList<ButtonData> = arrayListOf(
    ButtonData(
        type = ButtonType.PRIMARY,
        text = "Button",
        onClick = {}
    ),

    ButtonData(
        type = ButtonType.SECONDARY,
        text = "Button más largo",
        onClick = {}
    ),
)

/**
 * A null icon, buttons list or link is passed on to Feedback unchanged, and Feedback decides
 * whether to show it.
 */
@Composable
fun Dialog(
    title: String,
    description: String,
    isCompact: Boolean,
    onUiEvent: (UiEvent) -> Unit,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    buttons: List<ButtonData>? = null,
    link: ButtonLinkData? = null
) {
    // The compact flag alone picks which set of dialog dimensions is used for the height and side
    // padding below.
    val dialogPadding= getDialogPadding(isCompact)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(GdsThemeTokens.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The close button does not dismiss anything itself. It sends OnCloseClick so the caller
        // can act.
        CloseWrapper.CloseButton(
            action = {
                onUiEvent(
                    UiEvent.OnCloseClick
                )
            }
        )

        // The status is always INFORMATIVE here. Height is applied before fillMaxSize, so the
        // fixed height bounds the fill while the width fills the column. Only start and end
        // padding are applied.
        Feedback(
            status = FeedbackStatus.INFORMATIVE,
            title = title,
            description = description,
            imageRes = icon,
            buttons = buttons,
            buttonLink = link,
            modifier = Modifier
                .height(dialogPadding.getHeight())
                .fillMaxSize()
                .padding(
                    start = dialogPadding.getStart(),
                    end = dialogPadding.getEnd()
                )
        )
    }
}
