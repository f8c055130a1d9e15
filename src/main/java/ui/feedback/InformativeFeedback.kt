/*
 * Renders the shared Feedback component in INFORMATIVE status with up to two action buttons and an
 * optional link. FeedbackInformative builds the button list and sizing, and Informative wraps it
 * in a full-width box painted with the theme background, passing its other arguments through
 * unchanged.
 */
package ui.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.feedback.Feedback
import app.feedback.FeedbackStatus
import app.theme.graphene.GdsThemeTokens
import dimension.FeedbackDimensionsProvider
import ui.button.ButtonData
import ui.button.ButtonLinkData

@Composable
fun FeedbackInformative(
    title: String,
    description: String,
    isCompact: Boolean,
    icon: Int? = null,
    primaryAction: ButtonData? = null,
    secondaryAction: ButtonData? = null,
    linkData: ButtonLinkData? = null,
) {
    val dimens = FeedbackDimensionsProvider(isCompact)
    // Null actions are skipped, so the list holds zero, one or two buttons with primary before
    // secondary; passing only a secondary action gives a one-item list.
    val actions = buildList {
        primaryAction?.let { add(it) }
        secondaryAction?.let { add(it) }
    }
    // Only start and end padding are applied here, so any vertical spacing must come from the
    // caller.
    Feedback(
        status = FeedbackStatus.INFORMATIVE,
        title = title,
        description = description,
        modifier = Modifier
            .width(dimens.width)
            .wrapContentSize()
            .padding(start = dimens.start, end = dimens.end),
        imageRes = icon,
        buttons = actions,
        buttonLink = linkData
    )
}

@Composable
fun Informative(
    title: String,
    description: String,
    isCompact: Boolean,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    primaryAction: ButtonData? = null,
    secondaryAction: ButtonData? = null,
    linkData: ButtonLinkData? = null,
) {
    // The caller's modifier comes before fillMaxWidth and background, so the box fills whatever
    // width that modifier leaves and paints the theme background behind the feedback.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(GdsThemeTokens.colors.background)
    ) {

        FeedbackInformative(
            title = title,
            description = description,
            isCompact = isCompact,
            icon = icon,
            primaryAction = primaryAction,
            secondaryAction = secondaryAction,
            linkData = linkData
        )
    }
}
