/*
 * Lays out a white footer column with a required primary button and optional secondary and link
 * buttons, each stretched to full width with side padding and separated by spacers sized from one
 * config. Every button click is reported through onUiEvent as a ClickEvent value, so callers
 * handle all three in one callback. A shadow border built from the same config is added only when
 * enabledTertiary is true.
 */
package compose.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import extensions.ifThen
import shadow.coloredShadow

@Composable
internal fun ButtonFixedFooterLayout(
  textPrimary: String,
  modifier: Modifier = Modifier,
  textSecondary: String? = null,
  textTertiary: String? = null,
  enabled: Boolean = true,
  enabledSecondary: Boolean = true,
  onUiEvent: (ClickEvent) -> Unit,
  enabledTertiary: Boolean = false,
  ) {
    val dimension = getDefaultButtonFixedFooterLayoutSizeConfig()

    // The border depends on enabledTertiary alone, not on whether textTertiary is given, and the
    // white background comes after it in the modifier chain.
    Column(
      modifier = modifier
        .ifThen(enabledTertiary) { fixedFooterBorderModifier(dimension) }
        .background(Color.White),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Spacer(modifier = Modifier.height(dimension.getPadding()))

      // Primary button (always shown)
      PrimaryOBButton(
        onClick = { onUiEvent(ClickEvent.PrimaryClick) },
        text = textPrimary,
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = dimension.getPadding()),
        enabled = enabled,
      )

      // Secondary button (optional)
      if (textSecondary != null) {
        // Each optional button brings its own leading spacer, so gaps stay even: primary alone
        // gives two 16dp spacers (32dp), and all three buttons give four (64dp).
        Spacer(modifier = Modifier.height(dimension.getPadding()))
        SecondaryOBButton(
          onClick = { onUiEvent(ClickEvent.SecondaryClick) },
          text = textSecondary,
          modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.getPadding()),
          enabled = enabledSecondary,
        )
      }

      // Tertiary button (optional)
      if (textTertiary != null) {
        Spacer(modifier = Modifier.height(dimension.getPadding()))
        ButtonLinkOBButton(
          onClick = { onUiEvent(ClickEvent.LinkClick) },
          text = textTertiary,
          modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.getPadding()),
        )
      }

      Spacer(modifier = Modifier.height(dimension.getPadding()))
    }
  }

@Composable
internal fun getDefaultButtonFixedFooterLayoutSizeConfig(): ButtonFixedFooterSizeConfig {
  return ButtonFixedFooterSizeConfig(
    padding = 16.dp,
    borderWidth = 1.dp,
    cornerRadius = 8.dp,
    borderColor = Color.Black.copy(alpha = 0.3f),
  )
}

/**
 * Passes the config's border color, 0.dp, corner radius and border width (as spread) to
 * coloredShadow.
 */
private fun Modifier.fixedFooterBorderModifier(
  config: ButtonFixedFooterSizeConfig,
): Modifier = coloredShadow(
  config.getBorderColor(),
  0.dp,
  config.getCornerRadius(),
  spread = config.getBorderWidth(),
)
