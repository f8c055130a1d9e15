/*
 * Two player actions: perform, carrying recording-state and series flags, or dismiss.
 */
package com.melvero.mca.go.player.ui

sealed class PlayerAction {
    data class OnActionPerform(val isRecordingStateTypeNoState: Boolean, val isSeries: Boolean) : PlayerAction()
    data object OnActionDismiss : PlayerAction()
}
