/*
 * Draws a single-line labelled button in the OB style for the PRIMARY, SECONDARY and BUTTONLINK
 * types, and hands every other type to the general button. ButtonOB picks a Material 3 button per
 * type, using colours from getButtonOBColors and sizes from getDefaultButtonOBSizeConfig. The
 * theme tokens are read during composition. The Primary, Secondary and ButtonLink wrappers only
 * fix the type and default enabled to true.
 */
package compose.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.color.disabled
import app.theme.graphene.GdsThemeTokens

/**
 * Link-style OB button that is enabled unless the caller says otherwise.
 */
@Composable
fun ButtonLinkOBButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    ButtonOB(
        type = ButtonType.BUTTONLINK,
        enabled = enabled,
        onClick = onClick,
        text = text,
        modifier = modifier
    )
}

/**
 * Shared entry point: type selects the Material 3 component, and enabled and onClick pass straight
 * through to it.
 */
@Composable
fun ButtonOB(
    type: ButtonType,
    enabled: Boolean,
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier
) {
    // The colours and the size config are built before branching, so both are read for every type,
    // including those sent to the general button.
    val colors = type.getButtonOBColors()
    val sizeConfig = getDefaultButtonOBSizeConfig()

    // The OB look covers PRIMARY, SECONDARY and BUTTONLINK; the other types are drawn as the
    // general Button.
    when (type) {
        ButtonType.PRIMARY -> Button(
            onClick = onClick,
            modifier = modifier.height(sizeConfig.height),
            enabled = enabled,
            shape = RoundedCornerShape(sizeConfig.paddingStart),
            colors = colors
        ) {
            // The label is kept to one vertically centred line with an ellipsis, and its colour is
            // set directly on the Text rather than taken from the button colours.
            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = sizeConfig.textStyle
            )
        }
        // 외곽선 버튼은 색상 구성 대신 테두리만 지정
        ButtonType.SECONDARY -> OutlinedButton(
            onClick = onClick,
            modifier = modifier.height(sizeConfig.height),
            enabled = enabled,
            shape = RoundedCornerShape(sizeConfig.paddingStart),
            border = BorderStroke(sizeConfig.borderWidth, GdsThemeTokens.colors.primary)
        ) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = GdsThemeTokens.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = sizeConfig.textStyle
            )
        }
        // The link variant is 36.dp high (minHeight) and uses the transparent container colours
        // from getButtonOBColors.
        ButtonType.BUTTONLINK -> TextButton(
            onClick = onClick,
            modifier = modifier.height(sizeConfig.minHeight),
            enabled = enabled,
            shape = RoundedCornerShape(sizeConfig.paddingStart),
            colors = colors
        ) {
            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = GdsThemeTokens.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = sizeConfig.textStyle
            )
        }
        else -> compose.button.Button(type = type, onClick = onClick, modifier = modifier, text = text, enabled = enabled)
    }
}

/**
 * Filled OB button: primary container with a white label.
 */
@Composable
fun PrimaryOBButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    ButtonOB(
        type = ButtonType.PRIMARY,
        enabled = enabled,
        onClick = onClick,
        text = text,
        modifier = modifier
    )
}

/**
 * Outlined OB button with a primary-coloured 1.dp border and label.
 */
@Composable
fun SecondaryOBButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    ButtonOB(
        type = ButtonType.SECONDARY,
        enabled = enabled,
        onClick = onClick,
        text = text,
        modifier = modifier
    )
}

// 색상 구성 함수: the colours of the OB buttons; other types take the general button's.
@Composable
private fun ButtonType.getButtonOBColors(): ButtonColors {
    // In the disabled state, PRIMARY uses the disabled() form of the primary colour, while
    // SECONDARY and BUTTONLINK go fully transparent.
    return when (this) {
        ButtonType.PRIMARY -> ButtonDefaults.buttonColors(
            containerColor = GdsThemeTokens.colors.primary,
            contentColor = Color.White,
            disabledContainerColor = GdsThemeTokens.colors.primary.disabled(),
            disabledContentColor = GdsThemeTokens.colors.primary.disabled()
        )
        ButtonType.SECONDARY -> ButtonDefaults.buttonColors(
            containerColor = GdsThemeTokens.colors.primary,
            contentColor = GdsThemeTokens.colors.primary,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.Transparent
        )
        ButtonType.BUTTONLINK -> ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = GdsThemeTokens.colors.primary,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.Transparent
        )
        else -> getButtonColors()
    }
}

// 기본 크기 설정 함수
@Composable
fun getDefaultButtonOBSizeConfig() = ButtonSizeConfig(
    textStyle = GdsThemeTokens.typography.button,
    height = 48.dp,
    minHeight = 36.dp,
    paddingStart = GdsThemeTokens.dimensions.cornerRadius,
    borderWidth = 1.dp
)
