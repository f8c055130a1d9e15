/*
 * Holds a live stream repository and declares no members.
 */
package app.player.usecase

import app.livestream.LiveStreamRepository

class LiveStreamUseCase(
    private val liveStreamRepository: LiveStreamRepository
)
