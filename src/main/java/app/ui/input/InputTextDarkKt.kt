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
    // Starts false so password text begins masked. Kept across recompositions and reset when the
    // field leaves composition.
    var visible by remember { mutableStateOf(false) }
    // One style for the input, label and placeholder, so all three render alike.
    val textStyle = GdsThemeTokens.instance.typography.bodyLarge
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        label = { Text(text=label,style=textStyle)},
        placeholder = { Text(text=placeholder,style=textStyle)},
        trailingIcon = {
            if (isPassword) {
                // Only password fields get the toggle. Each tap flips between masked and plain
                // text.
                IconButton(onClick = {
                    visible = !visible
                }) {
                    // Based on the boolean state we pass either a Visibility or VisibilityOff icon
                    Crossfade(targetState = visible, label = "") {
                        // Uses the Crossfade lambda parameter rather than visible, so each fading
                        // frame draws its own icon.
                        InputTextDarkSingletons.visibilityIconContent(it)
                    }
                }
            }
        },
        supportingText = {
            Text(text=supportingText,style=GdsThemeTokens.instance.typography.s())
                         }
        ,
        isError = isError,
        visualTransformation = if (visible || isPassword == false) {
            // Non-password fields, or a password the toggle has revealed.
            VisualTransformation.None
        } else {
            // Masked only for a password field while visible is false.
            PasswordVisualTransformation()
        },
        singleLine = singleLine,
        colors = inputTextDarkColors()
    )
}

/**
 * Container color l is shared by focused, unfocused and error states. Every error slot except text
 * uses m.
 */
@Composable
fun inputTextDarkColors() = TextFieldDefaults.colors(
    focusedTextColor = GdsThemeTokens.instance.colors.s(),
    unfocusedTextColor = GdsThemeTokens.instance.colors.x(),
    errorTextColor = GdsThemeTokens.instance.colors.n(),
    focusedContainerColor = GdsThemeTokens.instance.colors.l(),
    unfocusedContainerColor = GdsThemeTokens.instance.colors.l(),
    errorContainerColor = GdsThemeTokens.instance.colors.l(),
    focusedIndicatorColor = GdsThemeTokens.instance.colors.o(),
    unfocusedIndicatorColor = GdsThemeTokens.instance.colors.t(),
    errorIndicatorColor = GdsThemeTokens.instance.colors.m(),
    focusedLabelColor = GdsThemeTokens.instance.colors.p(),
    unfocusedLabelColor = GdsThemeTokens.instance.colors.u(),
    errorLabelColor = GdsThemeTokens.instance.colors.m(),
    focusedPlaceholderColor = GdsThemeTokens.instance.colors.q(),
    unfocusedPlaceholderColor = GdsThemeTokens.instance.colors.v(),
    errorPlaceholderColor = GdsThemeTokens.instance.colors.m(),
    focusedSupportingTextColor = GdsThemeTokens.instance.colors.r(),
    unfocusedSupportingTextColor = GdsThemeTokens.instance.colors.w(),
    errorSupportingTextColor = GdsThemeTokens.instance.colors.m()
)
