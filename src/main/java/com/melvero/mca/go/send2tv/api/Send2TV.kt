/*
 * Entry point to the send-to-TV features: an error flow plus accessors for the configurator,
 * discovery, launch, pairing, play and player-state helpers, each returned in a Try so that
 * failures come back as values rather than being thrown.
 */
package com.melvero.mca.go.send2tv.api

import kotlinx.coroutines.flow.Flow
import arrow.core.Try
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay

interface Send2TV
{
    val error : Flow<Throwable>
    fun configurator(): Try<Send2TVConfigurator>
    fun discoverer(): Try<Send2TVDiscovering>
    fun launcher(): Try<Send2TVLaunch>
    fun pairer(): Try<Send2TVPair>
    fun player(): Try<Send2TVPlay>
    fun playerState(): Try<Send2TVPlayerState>
}
