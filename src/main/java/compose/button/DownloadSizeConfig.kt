package compose.button

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Sizes of the download button: label style; ring stroke; paddings beside the label (labelPadding,
 * statusPadding); status icon; button height; icon size and the gap after it.
 */
class DownloadSizeConfig(
    val textStyle: TextStyle,
    val ringStrokeWidth: Dp,
    val labelPadding: Dp,
    val statusPadding: Dp,
    val statusIconSize: Dp,
    val buttonHeight: Dp,
    val iconSize: Dp,
    val iconGap: Dp,
)
