/*
 * Reports whether the EPG repository's live-channel state is anything other than Idle, and
 * triggers an EPG sync on release.
 */
package app.activity

import app.epg.EPGRepository as EpgRepository
import app.epg.LiveChannelsState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import util.log.PayTvLog

internal class PlaybackChecker : KoinComponent {

    private val playerModel: EpgRepository by inject()

    /**
     * The state is read on every access, so each read gives a fresh value.
     */
    val isPlaying: Boolean
        get() = playerModel.observeState().value != LiveChannelsState.Idle

    fun release() {
        PayTvLog.i("releasing player")
        playerModel.syncEPG()
    }
}
