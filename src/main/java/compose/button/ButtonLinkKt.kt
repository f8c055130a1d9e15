/*
 * Draws a text-only link as a transparent Material 3 button. ButtonLink builds a fixed-height
 * config from theme tokens and makes every button colour transparent, so only the text shows. It
 * then picks a text style by ButtonLinkSize and a text colour by ButtonColor, and the enabled flag
 * only decides whether the text is underlined.
 */
package compose.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.graphene.GdsThemeTokens as ThemeTokens

@Composable
fun ButtonLink(
    text: String,
    type: ButtonLinkSize,
    colorType: ButtonColor,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The config is rebuilt on every composition from theme tokens. Callers cannot override it.
    val buttonSizeConfig: ButtonLinkSizeConfig = getDefaultButtonLinkSizeConfig()

    // Every state is transparent, so no container shows and the Text supplies the only visible
    // colour.
    val buttonColors =
        ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.Transparent,
        )

    // The height is fixed at the config's 40dp and the width wraps the text.
    val modifier: Modifier =
        modifier.height(buttonSizeConfig.height)

    val contentPadding: PaddingValues =
        PaddingValues(
            start = buttonSizeConfig.horizontalPadding,
            top = 0f.dp,
            end = buttonSizeConfig.horizontalPadding,
            bottom = 0f.dp,
        )

    val styledShape: Shape = RoundedCornerShape(ThemeTokens.dimensions.buttonCornerRadius)

    Button(
        onClick = onClick,
        shape = styledShape,
        colors = buttonColors,
        contentPadding = contentPadding,
        modifier = modifier,
    ) {
        // When enabled, the chosen style gets an underline. When disabled, the base style is used
        // unchanged, with no underline.
        val textStyle: TextStyle =
            when (type) {
                ButtonLinkSize.MEDIUM ->
                    if (enabled) {
                        buttonSizeConfig.textStyleMedium.copy(textDecoration = TextDecoration.Underline)
                    } else {
                        buttonSizeConfig.textStyleMedium.copy()
                    }

                ButtonLinkSize.LARGE ->
                    if (enabled) {
                        buttonSizeConfig.textStyleLarge.copy(textDecoration = TextDecoration.Underline)
                    } else {
                        buttonSizeConfig.textStyleLarge.copy()
                    }
            }

        // The colour depends only on colorType and is the same whether the link is enabled or
        // disabled.
        val textColor: Color =
            when (colorType) {
                ButtonColor.WHITE -> ThemeTokens.colors.linkWhite
                ButtonColor.BLUE -> ThemeTokens.colors.linkBlue
            }

        // The padding here adds to the button's contentPadding. With the default 16dp, the text
        // sits 32dp in from each edge.
        Text(
            text = text,
            modifier =
                Modifier
                    .align(Alignment.CenterVertically)
                    .padding(
                        start = buttonSizeConfig.horizontalPadding,
                        end = buttonSizeConfig.horizontalPadding,
                    ),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle,
        )
    }
}

/**
 * The medium and large styles map to the theme's body medium and body large typography.
 */
@Composable
private fun getDefaultButtonLinkSizeConfig(): ButtonLinkSizeConfig =
    ButtonLinkSizeConfig(
        textStyleMedium = ThemeTokens.typography.getBodyMedium(),
        textStyleLarge = ThemeTokens.typography.getBodyLarge(),
        height = 40.dp,
        horizontalPadding = 16.dp,
    )
