/*
 * Defines a closed set of cast playback events, so a when over CastEvent can cover every case
 * without an else branch. Events without data are singleton objects, and events with data are data
 * classes compared by value. The toString overrides give stable, readable names for logging.
 */
package app.cast.playback

import com.melvero.mca.go.send2tv.models.CastErrorType

sealed class CastEvent {

    data object Ready: CastEvent() {
        override fun toString(): String = "Ready"
    }

    /**
     * Error and Warning keep the generated data-class toString, which prints every field, message
     * included.
     */
    data class Error(
        val type: CastErrorType,
        val titleRes: Int?,
        val message: String
    ): CastEvent()

    data class Warning(
        val message: String?
    ): CastEvent()

    data object Playing: CastEvent() {
        override fun toString(): String = "Playing"
    }

    data object Paused: CastEvent() {
        override fun toString(): String = "Paused"
    }

    data object Buffering: CastEvent() {
        override fun toString(): String = "Buffering"
    }

    /**
     * Prints as PinRequest, without the 2, so logs show a name other than the class name.
     */
    data object PinRequest2: CastEvent() {
        override fun toString(): String = "PinRequest"
    }

    data class Disconnect2(
        val errorCode: Int
    ): CastEvent() {
        override fun toString(): String = "Disconnect(errorCode=$errorCode)"
    }

    data object SubtitlesReceived: CastEvent() {
        override fun toString(): String = "SubtitlesReceived"
    }

    data object AudiosReceived: CastEvent() {
        override fun toString(): String = "AudiosReceived"
    }

    data class StateChanged(
        val newState: Int
    ): CastEvent() {
        override fun toString(): String = "StateChanged(newState=$newState)"
    }

    data class VolumeChanged(
        val isMuted: Boolean
    ): CastEvent() {
        override fun toString(): String = "VolumeChanged(isMuted=$isMuted)"
    }

    /**
     * pid is private, so callers cannot read it, yet it still counts in equals, hashCode and
     * toString.
     */
    data class UpdateContent(
        private val pid: String
    ): CastEvent() {
        override fun toString(): String = "UpdateContent(pid=$pid)"
    }

    data class Idle(
        val reason: Int
    ) : CastEvent() {
        override fun toString() = "Idle(reason=$reason)"
    }

    data object PinRequestExpired: CastEvent() {
        override fun toString(): String = "PinRequestExpired"
    }
}
