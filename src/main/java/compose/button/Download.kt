/*
 * Draws a split download button: a Material 3 button whose label area sends OnClickDownload, and a
 * status area after a faint divider that shows a progress ring and a status icon and sends
 * OnClick. Download smooths the caller's progress value and passes it down to DownloadIcon.
 * DownloadIcon stacks the ring chosen by Progress under either the sliding DownloadingAnimation or
 * a static icon picked by statusIcon. Both overlays are driven by one transition keyed on status.
 * Sizes come from DownloadSizeConfig, whose default is built from theme tokens by
 * getDefaultDownloadSizeConfig.
 */
package compose.button

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.Button as Material3Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.graphene.GdsThemeTokens
import compose.button.ButtonEvent.OnClickDownload
import app.theme.color.disabled
import ui.modifier.clickableNoEffect
import com.melvero.mca.go.R

/**
 * The caller owns status and progress and receives every tap through onUiEvent. Progress is
 * animated here, so a jump such as 0.2 to 0.6 eases in rather than snapping.
 */
@Composable
fun Download(
    text: String,
    iconId: Int,
    status: DownloadState,
    onUiEvent: (ButtonEvent) -> Unit,
    modifier: Modifier = Modifier,
    progress: Float = 0f,
    enabled: Boolean = true,
    sizeConfig: DownloadSizeConfig = getDefaultDownloadSizeConfig()
) {
    // Only this animated value reaches DownloadIcon; the raw progress argument is not used below.
    val progressDownload by animateFloatAsState(targetValue = progress, animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec, label = "progressDownload")

    // Applies only to the label text. The button's own content color is onPrimary, and the icons
    // override theirs with white.
    val buttonColor = if (enabled) {
        GdsThemeTokens.colors.primary
    } else {
        GdsThemeTokens.colors.primary.disabled()
    }
    // Enabled and disabled slots differ only by disabled(), so the container dims together with
    // the enabled flag.
    val colors = ButtonDefaults.buttonColors(
        containerColor = GdsThemeTokens.colors.onPrimary,
        contentColor = GdsThemeTokens.colors.onPrimary,
        disabledContainerColor = GdsThemeTokens.colors.onPrimary.disabled(),
        disabledContentColor = GdsThemeTokens.colors.onPrimary.disabled(),
    )
    // Start padding matches the label's trailing spacer, and end padding matches the spacer before
    // the status icon, so the layout is symmetric around each block.
    val contentPadding = PaddingValues(start = sizeConfig.labelPadding, end = sizeConfig.statusPadding)

    // This onClick covers the whole button surface and always sends OnClickDownload. The status
    // area below has its own handler that sends a different event.
    Material3Button(
        onClick = {
            onUiEvent(OnClickDownload)
        },
        modifier = modifier.height(sizeConfig.buttonHeight).width(IntrinsicSize.Min),
        enabled = enabled,
        colors = colors,
        contentPadding = contentPadding,
        shape = RoundedCornerShape(GdsThemeTokens.dimensions.spacingXs),
    ) {
        // weight(1f) gives the label row whatever width the divider and status icon leave over. A
        // long label is then cut with an ellipsis instead of pushing the status area out.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Center
        ) {
            Icon(
                painterResource(iconId),
                contentDescription = "Button icon",
                modifier = Modifier.size(sizeConfig.iconSize),
                tint = if (enabled) {
                    Color.White
                } else {
                    Color.White.disabled()
                },
            )
            Spacer(modifier = Modifier.size(sizeConfig.iconGap))
            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = buttonColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = sizeConfig.textStyle
            )
            // Puts labelPadding between the label and the divider, matching the button's start
            // padding.
            Spacer(modifier = Modifier.size(sizeConfig.labelPadding))
        }
        // The divider spans the full button height, is 2dp wide at 30% alpha, and separates the
        // two tap targets.
        Divider(
            modifier = Modifier
                .height(sizeConfig.buttonHeight)
                .width(2.dp)
                .alpha(0.3f),
            color = Color.White,
        )
        Spacer(modifier = Modifier.size(sizeConfig.statusPadding))
        DownloadIcon(
            onUiEvent = onUiEvent,
            status = status,
            enabled = enabled,
            progress = progressDownload
        )
    }
}

/**
 * Centers the ring and at most one overlay in a single Box, so they draw on top of each other at
 * statusIconSize.
 */
@Composable
fun DownloadIcon(
    onUiEvent: (ButtonEvent) -> Unit,
    status: DownloadState,
    enabled: Boolean,
    progress: Float,
    sizeConfig: DownloadSizeConfig = getDefaultDownloadSizeConfig(),
) {
    Box(
        modifier = Modifier
            .clickableNoEffect {
                // A tap here is dropped while disabled. When enabled it sends OnClick, not
                // OnClickDownload.
                if (enabled) onUiEvent(ButtonEvent.OnClick)
            },
        contentAlignment = Alignment.Center,
    ) {
        Progress(
            status = status,
            sizeConfig = sizeConfig,
            progress = progress
        )

        // Both AnimatedVisibility blocks share this transition, so they cross-fade on the same
        // status change. For example, DOWNLOADING to PAUSED fades the animation out while the
        // paused icon fades in.
        val transition = updateTransition(targetState = status)

        transition.AnimatedVisibility(
            visible = { it == DownloadState.DOWNLOADING },
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            DownloadingAnimation(
                modifier = Modifier
                    .size(sizeConfig.statusIconSize)
                    .alpha(if (enabled) 1f else 0.5f),
                size = sizeConfig.statusIconSize
            )
        }

        // The two visibility conditions never hold at once. IN_QUEUE matches neither, so only the
        // indeterminate ring shows for it.
        transition.AnimatedVisibility(
            visible = { it != DownloadState.IN_QUEUE && it != DownloadState.DOWNLOADING },
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Icon(
                painterResource(status.statusIcon()),
                contentDescription = stringResource(R.string.wbi_download_movie_new),
                modifier = Modifier.size(sizeConfig.statusIconSize),
                tint = if (enabled) Color.White else Color.White.disabled(),
            )
        }
    }
}

/**
 * Slides an image vertically and loops. The offset in dp runs linearly from -size to +size over
 * 800 ms, then restarts. With size 24dp it moves from -24dp to +24dp and then jumps back.
 */
@Composable
fun DownloadingAnimation(
    modifier: Modifier = Modifier,
    size: Dp
) {
    val transition = rememberInfiniteTransition()
    // Despite the name, this value is used as a vertical offset in dp, not as a rotation.
    val angle by transition.animateFloat(
        initialValue = -size.value,
        targetValue = size.value,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    Box(
        modifier = modifier
    ) {
        Image(
            painter = painterResource(R.drawable.ic_loading),
            contentDescription = null,
            modifier = Modifier.size(size).clipToBounds().offset(y = angle.dp),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Picks the ring drawn beneath the status overlay for each state. Because the when covers all
 * DownloadState values, some states draw nothing.
 */
@Composable
private fun Progress(
    status: DownloadState,
    sizeConfig: DownloadSizeConfig,
    progress: Float,
) {
    when (status) {
        // Indeterminate spinner, since a queued item has no progress to show yet.
        DownloadState.IN_QUEUE -> {
            CircularProgressIndicator(
                modifier = Modifier.size(sizeConfig.statusIconSize),
                color = Color.White,
                strokeWidth = sizeConfig.ringStrokeWidth,
            )
        }

        DownloadState.WAITING,
        DownloadState.DOWNLOADING,
        DownloadState.PAUSED -> {
            // Determinate ring that follows the animated progress.
            CircularProgressIndicator(
                progress = progress,
                modifier = Modifier.size(sizeConfig.statusIconSize),
                color = Color.White,
                strokeWidth = sizeConfig.ringStrokeWidth,
            )
            // A second full ring at 30% white, drawn after the progress ring at the same size and
            // position.
            CircularProgressIndicator(
                progress = 100f,
                modifier = Modifier.size(sizeConfig.statusIconSize),
                color = Color.White.copy(alpha = 0.3f),
                strokeWidth = sizeConfig.ringStrokeWidth,
            )
        }

        // These states get no ring, so the status icon stands alone.
        DownloadState.FAILED,
        DownloadState.CANCELLED,
        DownloadState.UNKNOWN -> {
        }

        // A full solid ring marks completion.
        DownloadState.DOWNLOADED -> {
            CircularProgressIndicator(
                progress = 100f,
                modifier = Modifier.size(sizeConfig.statusIconSize),
                color = Color.White,
                strokeWidth = sizeConfig.ringStrokeWidth,
            )
        }
    }
}

/**
 * Maps each status to the drawable shown by DownloadIcon's static overlay.
 */
private fun DownloadState.statusIcon(): Int {
    // As an expression this when must cover every DownloadState, so a new status fails to compile
    // until it is mapped to an icon.
    return when (this) {
        DownloadState.FAILED -> R.drawable.download_failed
        DownloadState.DOWNLOADED -> R.drawable.download_done
        // Cancelled and unknown share one icon, so they look the same in the UI.
        DownloadState.CANCELLED,
        DownloadState.UNKNOWN -> R.drawable.download_unknown
        DownloadState.IN_QUEUE,
        DownloadState.WAITING,
        DownloadState.DOWNLOADING -> R.drawable.download_in_progress
        DownloadState.PAUSED -> R.drawable.download_paused
    }
}

@Composable
fun getDefaultDownloadSizeConfig(): DownloadSizeConfig =
    DownloadSizeConfig(
        textStyle = GdsThemeTokens.typography.labelLarge,
        ringStrokeWidth = GdsThemeTokens.dimensions.spacingS,
        labelPadding = GdsThemeTokens.dimensions.spacingM,
        statusPadding = GdsThemeTokens.dimensions.spacingL,
        statusIconSize = GdsThemeTokens.dimensions.spacingXs,
        buttonHeight = 26.dp,
        iconSize = GdsThemeTokens.dimensions.spacingXxs,
        iconGap = 2.dp,
    )
