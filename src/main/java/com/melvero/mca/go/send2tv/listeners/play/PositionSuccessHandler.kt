package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option
import arrow.core.getOrElse

import com.melvero.mca.go.player.clock.PlaybackClock
import com.melvero.mca.go.player.tracking.position.PlayerPosition
import com.melvero.mca.go.send2tv.view.isAtv
import com.melvero.mca.go.send2tv.view.isLive
import com.melvero.mca.go.send2tv.view.isVoD

/**
 * Success callback of observeGetSend2TVPlayerPosition: updates the player
 * position according to the current content type (live, ATV, or VoD with
 * its duration), then sends the position to the view.
 */
internal class PositionSuccessHandler(
    private val stb: Send2TVPlayImplSTB
) : (Long) -> Unit {

    override fun invoke(value: Long) {
        when {
            // Live content ignores the reported value and uses the playback clock multiplied by
            // 1000.
            stb.currentContent.orNull()?.isLive == true ->
                PlayerPosition.update(PlaybackClock.currentTime() * 1000L)

            stb.currentContent.orNull()?.isAtv == true ->
                PlayerPosition.update(value)

            // VoD content without its own duration falls back to defaultDuration, which is -1.
            stb.currentContent.orNull()?.isVoD == true -> {
                val duration = stb.currentContent
                    .flatMap { it.duration }
                    .getOrElse(defaultDuration)
                PlayerPosition.updateWithDuration(
                    value,
                    duration
                )
            }

            else ->
                stb.log("[observeGetSend2TVPlayerPosition] ignoring position update")
        }
        // This runs after every branch, including the ignored one, so the view always receives the
        // raw value.
        stb.sendPosition(Option.just(value))
    }
}
