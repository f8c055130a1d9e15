package app.player3

import androidx.lifecycle.ViewModel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import app.player.events.ChannelSelectedEvent
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import app.extensions.PlayerSession

internal class PlayerViewModel : ViewModel() {

    private suspend fun setFullScreenModeFirstStep() {
        contentProvider.enterFullscreenMode()
    }

    private suspend fun setFullScreenModeSecondStep() {
        contentRepository.enterFullscreenMode()
    }

    private suspend fun pictureInPictureModeChangeJob(
        restoring: Boolean,
        session: PlayerSession
    ) {
        // Only a fresh change, not a restore, resumes playback when the session won't auto-resume,
        // waits for the screen mode, then reports the event. The event is sent only once the mode
        // is ready.
        if (!restoring) {
            if (!session.autoResume) {
                restorePlayback()
            }
            awaitScreenModeReady()
            screenModeManager.sendGlobalEvent(AnalyticsGlobalEventType.MINI_PLAYER_TO_FULLSCREEN)
        }
        // This runs on both paths, whether restoring or not.
        runScreenModeChange(
            embedded = { contentProvider.exitFullscreenMode() },
            fullScreen = { contentRepository.exitFullscreenMode() }
        )
    }

    /**
     * The result is written into the caller's holder, not returned. The caller reads
     * holder.element.
     */
    private suspend fun isPlayingQuery(holder: Ref.ObjectRef<Boolean>) {
        holder.element = contentProvider.isPlaying()
    }

    private suspend fun isPlayingQueryRetry(holder: Ref.ObjectRef<Boolean>) {
        holder.element = contentRepository.isPlaying()
    }

    private suspend fun showParentalPinStep() {
        runParentalPin(restoreOnDeny = true)
    }

    /**
     * The never-configured case is handled before prompting. The prompt then runs the same as in
     * showParentalPinStep.
     */
    private suspend fun parentalPinNeverConfiguredStep() {
        handleParentalPinNeverConfigured()
        runParentalPin(restoreOnDeny = true)
    }

    private suspend fun muteFirstStep() {
        contentProvider.onStart()
    }

    private suspend fun muteSecondStep() {
        contentRepository.onStart()
    }

    private suspend fun cancelPreviousContentLaunchStep(e: CancellationException) {
        contentProvider.onCancelled(e)
    }

    private suspend fun cancelPreviousContentLaunchNoop() {
        // Intentionally empty.
    }

    private suspend fun channelSelectedEmbeddedStep(event: ChannelSelectedEvent) {
        contentProvider.onNavigate(event.playableItem, event.direction)
    }
}
