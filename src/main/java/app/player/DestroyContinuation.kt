package app.player

class DestroyContinuation(private val player: ExoplayerGVPPlayer) {

    suspend operator fun invoke() {
        // Always destroys with false; callers of this continuation cannot choose the flag.
        player.destroy(false)
    }
}
