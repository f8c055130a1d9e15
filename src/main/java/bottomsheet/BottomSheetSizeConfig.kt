/*
 * Holds a pair of Dp sizes that the bottom sheet uses for icon size and padding.
 */
package bottomsheet

import androidx.compose.ui.unit.Dp

class BottomSheetSizeConfig(val width: Dp, val height: Dp)
