/*
 * Renders a dialog action as uppercased, padded, clickable text whose colour and click handling
 * both follow enabled.
 */
package compose.button

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.graphene.GdsThemeTokens

@Composable
internal fun AlertDialogButton(
  textFirstButton: String,
  onClickFirst: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
) {
  val color = if (enabled) {
    GdsThemeTokens.colors.dialogButtonText
  } else {
    (GdsThemeTokens.colors.disabledText)
  }

  // clickable comes before padding in the chain, so the 8dp by 10dp padding counts as touch area;
  // when disabled, the text takes disabledText and clicks are ignored.
  Text(
    text = textFirstButton.uppercase(),
    modifier = modifier
      .clickable(enabled = enabled, onClick = onClickFirst)
      .padding(horizontal = 8.dp, vertical = 10.dp),
    color = color,
  )
}
