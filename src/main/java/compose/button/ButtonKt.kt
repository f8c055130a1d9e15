/*
 * Draws a themed Material 3 button whose colours come from a ButtonType and whose sizes come from
 * a ButtonTextConfig. Button resolves container colours through getButtonColors, the text colour
 * from the theme's button text token, and padding and height from the size config, then passes
 * them all to Material's Button. Inside, an optional icon is drawn before an optional single-line
 * text, with a spacer between them only when both are present. When no config is passed,
 * getDefaultButtonSizeConfig builds one from theme typography and dimensions during composition.
 */
package compose.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.color.disabled
import extensions.isValidResource
import app.theme.graphene.GdsThemeTokens as ThemeTokens

/**
 * Either icon or text may be left out; with neither, an empty button is still drawn at the
 * configured height.
 */
@Composable
fun Button(
    type: ButtonType,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    @DrawableRes icon: Int? = null,
    enabled: Boolean = true,
    fullWidth: Boolean = true,
    sizeConfig: ButtonTextConfig = getDefaultButtonSizeConfig(),
) {
    // The container colour comes from the type, but the text colour is worked out separately
    // below, because getButtonColors makes content colour equal to container colour.
    val buttonColors = type.getButtonColors()
    val contentColor =
        if (enabled) {
            ThemeTokens.colors.buttonText
        } else {
            ThemeTokens.colors.buttonText.disabled()
        }

    // Vertical padding is zero, so the button's height comes only from sizeConfig.height through
    // the modifier.
    val contentPadding: PaddingValues =
        PaddingValues(
            start = sizeConfig.horizontalPadding,
            top = 0f.dp,
            end = sizeConfig.horizontalPadding,
            bottom = 0f.dp,
        )

    // The corner radius is read straight from the theme tokens, not from sizeConfig.
    val styledShape: Shape = RoundedCornerShape(ThemeTokens.dimensions.buttonCornerRadius)

    // This shadows the modifier parameter. With fullWidth the height and minWidth are only
    // minimums, so the button can grow. Without it the height is fixed and the width wraps its
    // content.
    val modifier: Modifier =
        if (fullWidth) {
            modifier.defaultMinSize(minWidth = sizeConfig.minWidth, minHeight = sizeConfig.height)
        } else {
            modifier.height(sizeConfig.height)
        }

    Button(
        onClick = onClick,
        enabled = enabled,
        shape = styledShape,
        colors = buttonColors,
        contentPadding = contentPadding,
        modifier = modifier,
    ) {
        // The icon is drawn only when an id is given and passes isValidResource. Otherwise the
        // button shows text alone.
        if (icon != null && icon.isValidResource()) {
            val painter: Painter = painterResource(icon)
            // With tint set to Unspecified the drawable keeps its own colours, so the button's
            // disabled content colour never reaches it. The alpha of 0.5 stands in for the
            // disabled look instead.
            Icon(
                painter = painter,
                contentDescription = null,
                modifier =
                    Modifier
                        .size(sizeConfig.iconSize)
                        .alpha(if (enabled) 1f else 0.5f),
                tint = Color.Unspecified,
            )
            // The spacer is added only when text follows, so an icon-only button has no trailing
            // gap.
            if (!text.isNullOrEmpty()) {
                Spacer(modifier = Modifier.size(sizeConfig.iconSpacing))
            }
        }
        // Both null and empty text skip the Text entirely.
        if (!text.isNullOrEmpty()) {
            // The Text is aligned through the button's row scope and cut to one line with an
            // ellipsis, so long labels never change the button's height.
            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = contentColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = sizeConfig.textStyle,
            )
        }
    }
}

/**
 * Content colour always equals container colour; the Text sets its own. Disabled states use the
 * disabled() variant of the same token, and TERTIARY and BUTTONLINK are transparent in every state. As an
 * expression without else, this must cover every ButtonType.
 */
@Composable
fun ButtonType.getButtonColors(): ButtonColors =
    when (this) {
        ButtonType.PRIMARY ->
            ButtonDefaults.buttonColors(
                containerColor = ThemeTokens.colors.buttonPrimary,
                contentColor = ThemeTokens.colors.buttonPrimary,
                disabledContainerColor = ThemeTokens.colors.buttonPrimary.disabled(),
                disabledContentColor = ThemeTokens.colors.buttonPrimary.disabled(),
            )

        ButtonType.SECONDARY ->
            ButtonDefaults.buttonColors(
                containerColor = ThemeTokens.colors.buttonSecondary,
                contentColor = ThemeTokens.colors.buttonSecondary,
                disabledContainerColor = ThemeTokens.colors.buttonSecondary.disabled(),
                disabledContentColor = ThemeTokens.colors.buttonSecondary.disabled(),
            )

        ButtonType.RENT ->
            ButtonDefaults.buttonColors(
                containerColor = ThemeTokens.colors.buttonRent,
                contentColor = ThemeTokens.colors.buttonRent,
                disabledContainerColor = ThemeTokens.colors.buttonRent.disabled(),
                disabledContentColor = ThemeTokens.colors.buttonRent.disabled(),
            )

        ButtonType.SUBSCRIPTION ->
            ButtonDefaults.buttonColors(
                containerColor = ThemeTokens.colors.buttonSubscription,
                contentColor = ThemeTokens.colors.buttonSubscription,
                disabledContainerColor = ThemeTokens.colors.buttonSubscription.disabled(),
                disabledContentColor = ThemeTokens.colors.buttonSubscription.disabled(),
            )

        ButtonType.TERTIARY, ButtonType.BUTTONLINK ->
            ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                disabledContentColor = Color.Transparent,
            )

        ButtonType.LOGIN ->
            ButtonDefaults.buttonColors(
                containerColor = ThemeTokens.colors.buttonLogin,
                contentColor = ThemeTokens.colors.buttonLogin,
                disabledContainerColor = ThemeTokens.colors.buttonLogin.disabled(),
                disabledContentColor = ThemeTokens.colors.buttonLogin.disabled(),
            )
    }

/**
 * The arguments are positional, so their order must match ButtonTextConfig's constructor. If that
 * constructor is reordered, values of the same type would swap without any compile error.
 */
@Composable
private fun getDefaultButtonSizeConfig(): ButtonTextConfig =
    ButtonTextConfig(
        ThemeTokens.typography.getBodyLarge(),
        48.dp,
        140.dp,
        ThemeTokens.dimensions.buttonSpacing,
        24.dp,
        ThemeTokens.dimensions.buttonCornerRadius,
    )
