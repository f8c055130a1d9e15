/*
 * Immutable snapshot of the device's display, plus checks of its form factor.
 */
package ui.display

import androidx.window.layout.FoldingFeature
import app.device.FormFactor

/**
 * Only deviceType is required; sizes, fold and flags keep their defaults until DisplayStateManager
 * copies in measured values.
 */
data class DisplayState(val deviceType: FormFactor, val smallestWidth: Int = 0, val width: Int = 0, val height: Int = 0, val foldingFeature: FoldingFeature? = null, val isPortrait: Boolean = true, val isLargeScreen: Boolean = false, val pipMode: Boolean = false)

fun DisplayState.isFoldable(): Boolean = this.deviceType == FormFactor.FOLDABLE

fun DisplayState.isPhone(): Boolean = this.deviceType == FormFactor.PHONE

fun DisplayState.isTablet(): Boolean = this.deviceType == FormFactor.TABLET
