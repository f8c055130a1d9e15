package player

/**
 * Sizes of the player's frame, shared with the covers that stand in for it.
 */
object PlayerLayoutUtils {

    /** Width over height of the player's 16:9 frame. */
    const val ASPECT_RATIO_NUMBER: Float = 16f / 9f
}
