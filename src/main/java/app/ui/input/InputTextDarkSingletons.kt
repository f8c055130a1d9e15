/*
 * Draws the eye icon for the password reveal button, using the visibility drawable when the text
 * is shown and visibility_off when it is masked. Both icons are tinted white and share one content
 * description.
 */
package app.ui.input

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

object InputTextDarkSingletons {
    @Composable
    fun visibilityIconContent(visible: Boolean) {
        if (visible) {
            Icon(
             painter = painterResource(Res.v24.visibility),
              contentDescription = "Visibility",
             tint = Color.White
            )
        } else {
            Icon(
                painter = painterResource(Res.v24.visibility_off),
                 contentDescription = "Visibility",
                 tint = Color.White
           )
        }
    }
}
