package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.isStopped
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.chromecast.log
import com.melvero.mca.go.send2tv.utils.chromecast.toSend2TVPlayerContent
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient
import arrow.core.None
import arrow.core.Option
import arrow.core.Some

/**
 * Sets _playerContent before _playerState, so content already matches when the new state is
 * stored. An empty state always clears content.
 */
private suspend fun Send2TVPlayImplChromeCast.checkCastPlayerState(result: Option<PlayState>) {

    when (result) {
        is None -> {
            _playerContent.value = Option.empty()
        }

        is Some -> {
            Send2TVLog.playerState { "ProcessPlayerState ERROR ===" }
            getRemoteMediaClient()?.log()

            // A stopped state clears content. Otherwise content is rebuilt from the remote
            // client at the current position.
            _playerContent.value = if (result.t.isStopped()) Option.empty() else Option.fromNullable(
                getRemoteMediaClient()?.toSend2TVPlayerContent(castChannelListener.currentPlayerPositionMs)
            )
        }
    }
    Send2TVLog.playerState { "PROCESS ${result.orNull()} ${_playerContent.value.orNull()}" }
    _playerState.value = result
}
