/*
 * Renders a Material 3 filled text field styled from GdsThemeTokens, with optional password
 * masking that a trailing icon button toggles. The caller owns the text, because value and
 * onValueChange pass straight through, and only the reveal flag is held locally.
 * inputTextDarkColors supplies the colour set, and InputTextDarkSingletons.visibilityIconContent
 * draws the icon.
 */
package app.ui.input

import androidx.compose.animation.Crossfade
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import app.theme.graphene.GdsThemeTokens

@Composable
fun InputTextDark(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    placeholder: String = "",
    supportingText: String = "",
    isPassword: Boolean = false,
    isError: Boolean = false,
    singleLine: Boolean = false
) {
    // The reveal flag starts hidden and is remembered across recompositions; it only matters when
    // isPassword is true, since only then is the button that flips it drawn.
    var visible by remember { mutableStateOf(false) }
    // The input text, label and placeholder all share one body-large style, while the supporting
    // text uses the description style instead.
    val textStyle = GdsThemeTokens.typography.getBodyLarge()
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        label = { Text(text=label,style=textStyle)},
        placeholder = { Text(text=placeholder,style=textStyle)},
        trailingIcon = {
            if (isPassword) {
                // Each tap flips the flag, which both swaps the icon and switches the visual
                // transformation below.
                IconButton(onClick = {
                    visible = !visible
                }) {
                    // Based on the boolean state we pass either a Visibility or VisibilityOff icon
                    Crossfade(targetState = visible, label = "") {
                        // Crossfade passes the animated target in as it, so the outgoing and
                        // incoming icons each draw with their own state.
                        InputTextDarkSingletons.visibilityIconContent(it)
                    }
                }
            }
        },
        supportingText = {
            Text(text=supportingText,style=GdsThemeTokens.typography.description)
                         }
        ,
        isError = isError,
        visualTransformation = if (visible || isPassword == false) {
            // Plain text is shown for non-password fields, or for password fields once revealed;
            // for example, isPassword=true with visible=false is the only case that reaches the
            // masking branch.
            VisualTransformation.None
        } else {
            PasswordVisualTransformation()
        },
        singleLine = singleLine,
        colors = inputTextDarkColors()
    )
}

/**
 * The surface colour is the container in focused, unfocused and error states. Every error slot
 * except text uses the error colour.
 */
@Composable
fun inputTextDarkColors() = TextFieldDefaults.colors(
    focusedTextColor = GdsThemeTokens.colors.onSurface,
    unfocusedTextColor = GdsThemeTokens.colors.onSurfaceVariant,
    errorTextColor = GdsThemeTokens.colors.onErrorContainer,
    focusedContainerColor = GdsThemeTokens.colors.surface,
    unfocusedContainerColor = GdsThemeTokens.colors.surface,
    errorContainerColor = GdsThemeTokens.colors.surface,
    focusedIndicatorColor = GdsThemeTokens.colors.primary,
    unfocusedIndicatorColor = GdsThemeTokens.colors.outline,
    errorIndicatorColor = GdsThemeTokens.colors.error,
    focusedLabelColor = GdsThemeTokens.colors.primary,
    unfocusedLabelColor = GdsThemeTokens.colors.onSurfaceVariant,
    errorLabelColor = GdsThemeTokens.colors.error,
    focusedPlaceholderColor = GdsThemeTokens.colors.outline,
    unfocusedPlaceholderColor = GdsThemeTokens.colors.outlineVariant,
    errorPlaceholderColor = GdsThemeTokens.colors.error,
    focusedSupportingTextColor = GdsThemeTokens.colors.onSurface,
    unfocusedSupportingTextColor = GdsThemeTokens.colors.onSurfaceVariant,
    errorSupportingTextColor = GdsThemeTokens.colors.error
)
