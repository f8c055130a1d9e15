/*
 * Forwards each player command to the Player held in a shared state flow at call time, through one
 * helper that turns an absent player or a failed command into a Try failure. The flow comes from
 * Koin under a named qualifier, so whatever code writes to it decides which player receives
 * commands.
 */
package com.melvero.mca.go.send2tv.repository.player

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import arrow.core.Option
import arrow.core.Try
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import com.melvero.mca.go.send2tv.di.ObservableModule

class Send2TVPlayerImpl: Send2TVPlayer, KoinComponent {

    /**
     * Lazily resolved from Koin on first use; an empty Option means no player is set.
     */
    private val currentPlayer: MutableStateFlow<Option<Player>> by inject(ObservableModule.NAMED_MUTABLE_OPTION_PLAYER)

    override suspend fun goToLive(channelId: String, position: Long?): Try<Unit> = getOrThrow { player ->
        player.goToLive(channelId, position)
    }

    override suspend fun pause(): Try<Unit> = getOrThrow { player ->
        player.pause()
    }

    override suspend fun play(): Try<Unit> = getOrThrow { player ->
        player.play()
    }

    override suspend fun seek(position: Long): Try<Unit> = getOrThrow { player ->
        player.seek(position)
    }

    override suspend fun setAudio(audio: String): Try<Unit> = getOrThrow { player ->
        player.setAudio(audio)
    }

    override suspend fun setSubtitle(subtitle: String): Try<Unit> = getOrThrow { player ->
        player.setSubtitle(subtitle)
    }

    override suspend fun setVolume(volume: Int): Try<Unit> = getOrThrow { player ->
        player.setVolume(volume)
    }

    override suspend fun startOver(channelId: String): Try<Unit> = getOrThrow { player ->
        player.startOver(channelId)
    }

    override suspend fun stop(): Try<Unit> = getOrThrow { player ->
        player.stop()
    }

    // Runs the block on the current player; a missing player or a failed result ends up as a Failure
    private suspend inline fun getOrThrow(
        block: (Player) -> Try<Unit>
    ): Try<Unit> = Try {
        // A StateFlow always holds a value, so first() returns the current one at once; an empty
        // Option throws here, giving a Failure.
        val player = currentPlayer.first().getOrElse { throw IllegalStateException() }
        // Rethrowing lets the outer Try return a Failure with the block's own exception.
        when (val result = block(player)) {
            is Try.Failure -> throw result.exception
            is Try.Success -> result.value
        }
    }
}
