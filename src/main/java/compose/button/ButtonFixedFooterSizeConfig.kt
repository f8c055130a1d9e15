/*
 * Holds the footer's padding, border width, corner radius and border color as private values
 * exposed only through read-only getters.
 */
package compose.button

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

internal class ButtonFixedFooterSizeConfig(
  private val padding: Dp,
  private val borderWidth: Dp,
  private val cornerRadius: Dp,
  private val borderColor: Color,
) {
  fun getCornerRadius(): Dp = cornerRadius
  fun getPadding(): Dp = padding
  fun getBorderColor(): Color = borderColor
  fun getBorderWidth(): Dp = borderWidth
}
