/*
 * Shows a centred title above a ButtonRow inside a full-width box on the theme background. The
 * enabled flag drives three things at once: the content column's width fraction, the extra side
 * padding, and the isTablet value passed to ButtonRow. sticky separately adds a shadow border from
 * the same size config.
 */
package compose.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import extensions.ifThen
import ui.button.ButtonData
import ui.button.ButtonRowType
import shadow.coloredShadow
import app.theme.graphene.GdsThemeTokens

@Composable
internal fun StickyButtonLayout(
  title: String,
  buttons: List<ButtonRowType.Button>,
  enabled: Boolean,
  modifier: Modifier = Modifier,
  sticky: Boolean = false,
  ) {
    val dimension = getDefaultStickyButtonLayoutSizeConfig()
    // Fraction of the available width taken by the content column
    val alpha = if (enabled) 0.6F else 1.0F

    // background sits before the offset padding, so it still fills the padded edges. Example on a
    // 400dp box: enabled gives a 240dp column (0.6), while disabled gives 16dp start and end
    // padding and a 368dp column (1.0).
    Box(
      modifier = modifier
        .background(GdsThemeTokens.colors.background)
        .ifThen(sticky) { stickyBorderModifier(dimension) }
        .ifThen(!enabled) { stickyOffsetModifier(dimension) }
        .fillMaxWidth(),
      contentAlignment = Alignment.Center,
    ) {
      Column(
        modifier = Modifier.fillMaxWidth(alpha),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // Only this top spacer is added; nothing separates the title from ButtonRow or pads the
        // bottom.
        Spacer(modifier = Modifier.height(dimension.getPadding()))
        Text(
          text = title,
          color = GdsThemeTokens.colors.titleText,
          textAlign = TextAlign.Center,
          maxLines = 2,
          style = GdsThemeTokens.typography.title,
        )

        // isTablet receives enabled unchanged, so the same flag that narrows the column is what
        // ButtonRow sees.
        ButtonRow(
          buttons = buttons,
          isTablet = enabled,
          horizontalAlignment = Alignment.CenterHorizontally,
        )
      }
    }
  }

private val SampleButtons = listOf(
  ButtonRowType.Button(
    ButtonData(type = ButtonType.PRIMARY, onClick = {}, text = "Button1"),
  ),
  ButtonRowType.Button(
    ButtonData(type = ButtonType.SECONDARY, onClick = {}, text = "Button más largo 2"),
  ),
  ButtonRowType.Button(
    ButtonData(type = ButtonType.SECONDARY, onClick = {}, text = "Button otro 3"),
  ),
)

private fun Modifier.stickyBorderModifier(
  config: StickyButtonSizeConfig,
): Modifier = coloredShadow(
  config.getBorderColor(),
  0.dp,
  config.getCornerRadius(),
  spread = config.getBorderWidth(),
)

/**
 * Adds only start and end padding, leaving top and bottom untouched.
 */
private fun Modifier.stickyOffsetModifier(
  config: StickyButtonSizeConfig,
): Modifier = padding(
  start = config.getPadding(),
  end = config.getPadding(),
)

@Composable
internal fun getDefaultStickyButtonLayoutSizeConfig(): StickyButtonSizeConfig {
  return StickyButtonSizeConfig(
    padding = 16.dp,
    borderWidth = 1.dp,
    cornerRadius = 8.dp,
    borderColor = Color.Black.copy(alpha = 0.3f),
  )
}
