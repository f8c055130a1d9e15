package app.playback8

import android.view.View

/**
 * Performs a long-press haptic feedback on this view.
 */
internal fun View.hapticTick() {
    // The platform may skip the feedback when haptics are disabled.
    performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
}
