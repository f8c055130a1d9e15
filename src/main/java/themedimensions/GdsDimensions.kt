package themedimensions

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The spacing and size scale of the Graphene design system, provided by GdsTheme.
 */
class GdsDimensions(
    val spacingXxs: Dp = 2.dp,
    val spacingXs: Dp = 4.dp,
    val spacingS: Dp = 8.dp,
    val spacingM: Dp = 16.dp,
    val spacingL: Dp = 24.dp,
    val spacing: Dp = spacingS,
    val spacingMedium: Dp = spacingM,
    val spaceL: Dp = spacingL,
    val cornerRadius: Dp = 4.dp,
    val buttonCornerRadius: Dp = cornerRadius,
    val buttonSpacing: Dp = spacingL,
    val itemSpacing: Dp = spacingS,
    val listSpacing: Dp = spacingS,
    val listTopPadding: Dp = spacingM,
    val headerSpacing: Dp = spacingM,
    val descriptionSpacing: Dp = spacingS,
    val iconSize: Dp = 24.dp,
    val iconSpacing: Dp = spacingS,
    val iconPadding: Dp = spacingXs,
    val titleEndPadding: Dp = spacingS,
    val titleVerticalPadding: Dp = spacingXs,
    val dividerHeight: Dp = 1.dp,
    val horizontalPadding: Dp = spacingM,
    /** Room kept under a screen's last line. */
    val footer: Dp = spacingL,
    /** On wide screens the side padding is this share of the width. */
    val horizontalPaddingRatio: Float = 0.1f,
)

val LocalGdsDimensions: ProvidableCompositionLocal<GdsDimensions> = staticCompositionLocalOf { GdsDimensions() }

/** The named steps of the spacing scale. */
object GdsSpacing {
    val extraSmall: Dp = 4.dp
    val small: Dp = 8.dp
    val medium: Dp = 16.dp
    val extraLarge: Dp = 32.dp
}
