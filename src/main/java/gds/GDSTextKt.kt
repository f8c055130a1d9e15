package gds

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * GDS custom components
 * Using Jetpack Compose Material 3
 */

/**
 * GDSText - Material 3 text with a vertical padding of 12dp
 *
 * @param text The string to display
 * @param modifier Modifier for styling
 * @param color Color of the text (defaults to unspecified)
 * @param fontSize Size of the text (defaults to unspecified)
 * @param fontStyle Style of the font (e.g. italic)
 * @param fontWeight Weight of the text
 * @param fontFamily Custom font family
 * @param letterSpacing Spacing between letters
 * @param textDecoration Text decoration (underline, strikethrough)
 * @param textAlign Text alignment
 * @param lineHeight Line height
 * @param overflow How to handle text overflow
 * @param softWrap Whether text should wrap
 * @param maxLines Maximum number of lines
 * @param minLines Minimum number of lines
 * @param onTextLayout Callback for text layout
 * @param style Base text style to apply
 */
@Composable
internal fun GDSText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current
) {
    // The 12dp vertical padding is chained after the caller's modifier, so it sits inside any
    // size, background or click area the caller set. A caller's height includes the 24dp of
    // padding, and a background fills it too. Horizontal padding is 0dp, so side spacing is left
    // entirely to the caller's modifier. Every other argument reaches Material 3 Text unchanged,
    // and style defaults to LocalTextStyle.current, so explicit parameters such as color or
    // fontSize override the matching fields of that style.
    Text(
        text = text,
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 12.dp),
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = onTextLayout,
        style = style
    )
}
