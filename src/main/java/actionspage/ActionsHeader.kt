/*
 * Renders a header block whose content and order of items depend on the ActionMode2 value passed
 * in. ActionsHeader picks one branch per mode and calls the small helpers below, in that branch's
 * order, inside a padded column. The visibility flags are handed to the helpers, which decide
 * whether to emit anything. In download mode, the raw progress value is smoothed by an animation
 * before it reaches the download icon.
 */
package actionspage

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.remoteimage.RemoteImageData
import app.remoteimage.RemoteImageType
import app.theme.graphene.GdsThemeTokens
import app.theme.graphene.GraphenePalette
import compose.button.ButtonEvent
import compose.button.DownloadIcon
import compose.button.DownloadState
import com.melvero.mca.go.R
import graphene.compose.utils.RemoteImage

/**
 * Most parameters have defaults because each mode reads only some of them. For example,
 * channelNumber and logo are used only by LIVE, subTitle only by DEFAULT, preTitle only by
 * LIVE_SUBSCRIPTION, and progress and actionEvent only by DOWNLOAD.
 */
@Composable
fun ActionsHeader(
    type: ActionMode2,
    hasPlaster: Boolean,
    text: String,
    showSubTitle: Boolean,
    subTitle: String = "",
    preTitle: String = "",
    time: String = "",
    channelNumber: String = "",
    logo: RemoteImageData? = null,
    actionEvent: (ButtonEvent) -> Unit = {},
    progress: Float = 0f,
    plaster: @Composable () -> Unit = {},
) {
    // Helpers that are hidden emit no child, so spacedBy adds no 8dp gap for them.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        when (type) {
            ActionMode2.TITLE_ONLY -> {
                Title(text)
            }

            // The logo is placed last, and it is skipped entirely when logo is null.
            ActionMode2.LIVE -> {
                Plaster(hasPlaster) { plaster() }
                ChannelNumber(channelNumber = channelNumber)
                Title(text)
                LogoChannel(
                    logo = logo
                )
            }

            // In this mode, showSubTitle gates the pre-title above the title rather than a
            // subtitle.
            ActionMode2.LIVE_SUBSCRIPTION -> {
                Plaster(hasPlaster) { plaster() }
                PreTitle(
                    visible = showSubTitle,
                    preTitle = preTitle,
                )
                Title(text)
                Time(time)
            }

            // RECORDING ignores hasPlaster and the plaster slot.
            ActionMode2.RECORDING -> {
                Title(text)
                Time(time)
            }

            ActionMode2.DOWNLOAD -> {
                Plaster(hasPlaster) { plaster() }
                Title(text)
                Time(time)

                // On recomposition, the value animates from the previous progress to the new
                // target, so a jump from 0.2 to 0.6 is drawn as a sweep. On first composition it
                // starts at the target, so entering DOWNLOAD shows the current progress without
                // animating.
                val progressState by animateFloatAsState(
                    targetValue = progress,
                    animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
                    label = "progress"
                )
                // The status passed is fixed regardless of progress, and icon events are forwarded
                // unchanged to actionEvent.
                DownloadIcon(
                    onUiEvent = { actionEvent(it) },
                    status = DownloadState.IN_QUEUE,
                    enabled = true,
                    progress = progressState
                )
            }

            ActionMode2.DEFAULT -> {
                // Passing the lambda directly renders the same as the wrapping lambdas used in the
                // other branches.
                Plaster(hasPlaster, plaster)
                Title(text)
                SubTitle(
                    visible = showSubTitle,
                    text = subTitle,
                )
                Time(time)
            }
        }
    }
}

@Composable
fun Title(text: String) {
    // Long titles wrap to at most two lines.
    Text(
        text = text,
        color = Color.White,
        maxLines = 2,
        style = GdsThemeTokens.typography.title,
    )
}

@Composable
fun ChannelNumber(channelNumber: String) {
    // Filling the width lets TextAlign.Center centre the number across the whole column.
    Text(
        text = channelNumber,
        modifier = Modifier.fillMaxWidth(),
        color = GraphenePalette.grey8,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = GdsThemeTokens.typography.channelNumber,
    )
}

@Composable
fun LogoChannel(logo: RemoteImageData?) {
    // A null logo renders nothing and takes no space.
    logo?.let {
        RemoteImage(
            image = it,
            height = 40.dp,
            width = 74.dp,
            remoteImageType = RemoteImageType.RATIO,
            contentDescription = stringResource(R.string.logo_channel_description),
        )
    }
}

@Composable
fun Plaster(visible: Boolean, plaster: @Composable () -> Unit) {
    // This only gates the slot; all layout comes from the caller's content.
    if (visible) plaster()
}

@Composable
fun PreTitle(visible: Boolean, preTitle: String) {
    if (visible) {
        Text(
            text = preTitle,
            color = Color.White,
            maxLines = 1,
            style = GdsThemeTokens.typography.detail,
        )
    }
}

@Composable
fun SubTitle(visible: Boolean, text: String) {
    if (visible) {
        Text(
            text = text,
            color = Color.White,
            maxLines = 1,
            style = GdsThemeTokens.typography.detail,
        )
    }
}

@Composable
fun Time(time: String) {
    // This text is emitted even when time is empty, unlike the flag-gated subtitle helpers.
    Text(
        text = time,
        color = Color.White,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = GdsThemeTokens.typography.detail,
    )
}
