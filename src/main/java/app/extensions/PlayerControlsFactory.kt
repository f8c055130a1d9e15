package app.extensions

import player.content.ContentType2
import player.content.PlaybackLocation
import playback.PlaybackState

object PlayerControlsFactory {

    /**
     * Builds the player buttons with their action types and enabled flags for the given player state.
     * Returns null if a required state variable is missing.
     */
    fun buildControls(
        isPlaying: Boolean,
        playerMode: ContentType2?,
        playbackLocation: PlaybackLocation?,
        isFRWDBlocked: Boolean?,
        isPlaybackControlsEnabled: Boolean,
        isRightButtonEnabled: Boolean
    ): PlayerControls? {
        // Ensure all critical state variables are provided
        if (playerMode == null || playbackLocation == null || isFRWDBlocked == null ) {
            // isFRWDBlocked only has to be non-null here; false still counts as provided.
            return null
        }

        // True if navigation controls are enabled OR location is REMOTE
        val isButtonEnabled = isPlaybackControlsEnabled || playbackLocation == PlaybackLocation.REMOTE

        // Each call builds new PlayerAction instances, so mutating their var fields here never
        // affects a previously returned result.
        return PlayerControls().apply {

            this.left.actionType = when {
                isFRWDBlocked == true && playerMode == ContentType2.LIVE_ADVANCED_TV -> PlaybackState.RESTART
                isFRWDBlocked == true && playerMode == ContentType2.VOD -> PlaybackState.RESTART
                else -> PlaybackState.REWIND
            }

            this.center.actionType = if (isPlaying) PlaybackState.PAUSE else PlaybackState.PLAY

            // Non-LOCAL locations always get STOP. LOCAL gives LIVE only for a blocked
            // LIVE_ADVANCED_TV.
            this.right.actionType = when {
                playbackLocation == PlaybackLocation.LOCAL -> when {
                    isFRWDBlocked == true && playerMode == ContentType2.LIVE_ADVANCED_TV -> PlaybackState.LIVE
                    isFRWDBlocked == true && playerMode == ContentType2.VOD -> PlaybackState.FORWARD
                    else -> PlaybackState.FORWARD
                }

                else -> PlaybackState.STOP
            }

            fun PlayerAction.defineEnablingByControls(){
                this.enabled = when (playerMode) { // Button enabled if allowed by controls and mode is not LIVE
                    ContentType2.LIVE -> false
                    else -> isButtonEnabled
                }
            }

            this.center.defineEnablingByControls()
            this.left.defineEnablingByControls()

            // Reads center.actionType, so it must run after the center assignment above. Any
            // non-LOCAL location enables the right button regardless of isButtonEnabled.
            fun defineRightButtonEnabling(): Boolean {
                // This when has no else branch, so every ContentType2 constant must be listed here
                // or the code stops compiling.
                return if (playbackLocation == PlaybackLocation.LOCAL) when (playerMode) {
                    ContentType2.LIVE -> false
                    ContentType2.VOD_DTP -> isButtonEnabled
                    ContentType2.LIVE_ADVANCED_TV -> when {
                        // When blocked and paused (center shows PLAY), it follows isButtonEnabled.
                        // While playing, it also needs isRightButtonEnabled.
                        isFRWDBlocked == true && this.center.actionType == PlaybackState.PLAY -> isButtonEnabled //  Right arrow follows the controls while paused
                        isRightButtonEnabled && isButtonEnabled -> true     // Show Right arrow button according to isRightButtonEnabled
                        else -> false
                    }
                    ContentType2.VOD -> {
                        when {
                            isFRWDBlocked == false && isButtonEnabled -> true
                            else -> false
                        }
                    }
                } else {
                    true
                }
            }

            this.right.enabled = defineRightButtonEnabling()
        }
    }
}
