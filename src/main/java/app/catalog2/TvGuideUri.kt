/*
 * Immutable TV guide link value whose defaults mean channel -1, no autoplay and no share; toString
 * replaces the generated one.
 */
package app.catalog2

data class TvGuideUri(
    val channelId: Long = -1L,
    val autoPlay: PlayMode = PlayMode.NONE,
    val socialShare: Boolean = false,
    val isEPGUri: Boolean = false

) {
    override fun toString(): String {
        return "TVGuideUri(channelId=$channelId, autoPlay=$autoPlay, socialShare=$socialShare, isEPGUri=$isEPGUri)"
    }
}
