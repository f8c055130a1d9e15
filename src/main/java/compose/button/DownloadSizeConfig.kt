package compose.button

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Sizes of the download button: label style; ring stroke (A); paddings beside the label (B, C);
 * status icon (D); button height (E); icon size (F) and the gap after it (G).
 */
class DownloadSizeConfig(
    val textStyle: TextStyle,
    val paddingA: Dp,
    val paddingB: Dp,
    val paddingC: Dp,
    val paddingD: Dp,
    val paddingE: Dp,
    val paddingF: Dp,
    val paddingG: Dp,
)
