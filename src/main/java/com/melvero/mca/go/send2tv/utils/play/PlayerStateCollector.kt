/*
 * Flow collector that passes every emitted play state, empty ones included, straight to the cast's
 * checkCastPlayerState without filtering.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.api.playerState.PlayState
import kotlinx.coroutines.flow.FlowCollector
import arrow.core.Option

internal class PlayerStateCollector(private val cast: Send2TVPlayImplChromeCast):
    FlowCollector<Option<PlayState>> {

    override suspend fun emit(value: Option<PlayState>) {
        cast.checkCastPlayerState(value)
    }
}
