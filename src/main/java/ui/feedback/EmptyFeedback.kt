/*
 * Renders the shared Feedback component in EMPTY status, with an optional image and link button,
 * sized and padded by FeedbackDimensionsProvider for compact or regular layouts.
 */
package ui.feedback

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.feedback.Feedback
import app.feedback.FeedbackStatus
import dimension.FeedbackDimensionsProvider
import ui.button.ButtonLinkData

@Composable
fun FeedbackEmpty(
    title: String,
    description: String,
    isCompact: Boolean,
    icon: Int? = null,
    linkData: ButtonLinkData? = null,
) {
    val dimens = FeedbackDimensionsProvider(isCompact)
    // The width is set first, then wrapContentSize lets the content measure below that width, and
    // padding is applied on all four sides, whereas the informative variant pads only start and
    // end.
    Feedback(
        status = FeedbackStatus.EMPTY,
        title = title,
        description = description,
        modifier = Modifier
            .width(dimens.width)
            .wrapContentSize()
            .padding(start = dimens.start, top = dimens.top, end = dimens.end, bottom = dimens.bottom),
        imageRes = icon,
        buttonLink = linkData
    )
}
