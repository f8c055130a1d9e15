package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.isStopped
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.chromecast.log
import com.melvero.mca.go.send2tv.utils.chromecast.toSend2TVPlayerContent
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient
import result.DefaultValues
import result.Failure
import result.ResultFactory
import result.Success

/**
 * Sets _playerContent before _playerState, so content already matches when the new state is
 * stored. Success always clears content.
 */
private suspend fun Send2TVPlayImplChromeCast.checkCastPlayerState(result: DefaultValues<PlayState>) {

    when (result) {
        is Success -> {
            _playerContent.value = DefaultValues.empty()
        }

        is Failure -> {
            Send2TVLog.playerState { "ProcessPlayerState ERROR ===" }
            getRemoteMediaClient()?.log()

            // A stopped failure clears content. Otherwise content is rebuilt from the remote
            // client at the current position.
            _playerContent.value = if (result.value.isStopped()) DefaultValues.empty() else ResultFactory.fromNullable(
                getRemoteMediaClient()?.toSend2TVPlayerContent(castChannelListener.getCurrentPlayerPositionMs())
            )
        }
    }
    Send2TVLog.playerState { "PROCESS ${result.getOrNull()} ${_playerContent.value.getOrNull()}" }
    _playerState.value = result
}
