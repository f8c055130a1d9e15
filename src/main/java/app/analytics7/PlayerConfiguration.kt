package app.analytics7

/**
 * Configuration values used by the player.
 */
internal data class PlayerConfiguration(
    val userAgent: String,
    val userAgentPlayerSuffix: String,
    val youboraAccount: String,
    val country: String,
    val isHuaweiBuild: Boolean,
    val currentTime : () -> Long,
)
