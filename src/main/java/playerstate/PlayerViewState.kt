/*
 * Each case is one request to the full-screen player view: objects carry no data, data classes
 * carry what the view needs, and a collector branches with a when over the sealed cases.
 */
package playerstate

import com.melvero.mca.gvpclient.model.app.PlayableItem
import player.content.ContentType2

/**
 * What the full-screen player view is asked to do.
 */
sealed class PlayerViewState {
    data class SetPlayerMode(val mode: ContentType2) : PlayerViewState()
    data object NoConnection : PlayerViewState()
    data object TogglePlayback : PlayerViewState()
    /**
     * isLocked defaults to false, so a plain hide request is an unlocked one.
     */
    data class HideUserInterface(val isLocked: Boolean = false) : PlayerViewState()
    data object ShowUserInterface : PlayerViewState()
    data class BingeWatching(val showCountDown: Boolean, val countDown: Int) : PlayerViewState()
    data object ReleasePlayback : PlayerViewState()
    /**
     * The item may be null; this and VodSend2Tv differ only by their type, which tells live from
     * VOD.
     */
    data class LiveSend2Tv(val data: PlayableItem?) : PlayerViewState()
    data class VodSend2Tv(val data: PlayableItem?) : PlayerViewState()
    data object HideSystemBars : PlayerViewState()

    /**
     * castState is one of the Cast framework's CastState values.
     */
    data class Cast(
        val isLive: Boolean,
        val isConnected: Boolean,
        val deviceName: String?,
        val title: String?,
        val castState: Int,
    ) : PlayerViewState()
    data object CloseSend2Tv : PlayerViewState()
    data object ReleaseNotification : PlayerViewState()
    data class ShowSnackbar(val message: String) : PlayerViewState()
    data class ShowRecordingDialog(val isRecordingStateTypeNoState: Boolean) : PlayerViewState()
}
