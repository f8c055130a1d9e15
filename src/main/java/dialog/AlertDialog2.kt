package dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.graphene.GdsThemeTokens
import app.theme.graphene.GraphenePalette
import compose.button.AlertDialogButton

/**
 * Alert dialog with an optional title and text, an accept button and an optional dismiss button.
 *
 * @param onDismiss Executes when the user tries to dismiss the dialog.
 * @param onDismissRequest Executes when the dismiss button is clicked.
 * @param onAcceptRequest Executes when the accept button is clicked.
 * @param textDismissButton Label of the dismiss button; the button is not shown when null.
 * @param content Optional content shown below [text]; when given, [text] is limited to two lines.
 */
@Composable
fun GDSAlertDialog(
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    onDismiss: () -> Unit = {},
    onDismissRequest: () -> Unit,
    onAcceptRequest: () -> Unit,
    textAcceptButton: String,
    textDismissButton: String? = null,
    acceptEnabled: Boolean = true,
    dismissEnabled: Boolean = true,
    content: (@Composable () -> Unit)? = null
) {
    // The platform dismiss callback (back or outside tap) runs onDismiss, not onDismissRequest,
    // which belongs only to the dismiss button.
    AlertDialog(
        containerColor = GraphenePalette.grey4,
        modifier = modifier
            .widthIn(max = 400.dp)
            .padding(horizontal = 30.dp, vertical = 0.dp),
        onDismissRequest = { onDismiss.invoke() },
        dismissButton = {
            textDismissButton?.let {
                // Shown only when textDismissButton is non-null; otherwise dismissEnabled and
                // onDismissRequest have no effect.
                AlertDialogButton(
                    onClickFirst = onDismissRequest,
                    textFirstButton = textDismissButton,
                    enabled = dismissEnabled
                )
            }
        },
        confirmButton = {
            AlertDialogButton(
                onClickFirst = onAcceptRequest,
                textFirstButton = textAcceptButton,
                enabled = acceptEnabled
            )
        },
        title = {
            title?.let {
                // A null title leaves the slot empty; a long title is cut at two lines.
                Text(
                    text = it,
                    maxLines = 2,
                    color = GdsThemeTokens.colors.textPrimary,
                    style = GdsThemeTokens.typography.title
                )
            }
        },
        text = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Content is nested inside this block, so when text is null the content is never
                // shown either.
                text?.let {
                    // Text has no line limit without content and is capped at two lines when
                    // content follows.
                    Text(
                        text = it,
                        maxLines = if (content == null) Integer.MAX_VALUE else 2,
                        color = GdsThemeTokens.colors.textPrimary,
                        style = GdsThemeTokens.typography.body
                    )
                    content?.let {
                        // Spacers on both sides separate content from the text above and the
                        // buttons below.
                        Spacer(Modifier.height(GdsThemeTokens.dimensions.spacingM))
                        content.invoke()
                        Spacer(Modifier.height(GdsThemeTokens.dimensions.spacingM))
                    }
                }
            }
        },
        shape = RoundedCornerShape(2.dp)
    )
}
