package app.util

/**
 * The order in which the schedule download takes the groups of channel ids: by the first channel
 * id of each group, lowest first (an empty group first).
 */
object ChannelGroupOrder : Comparator<List<Long>> {
    override fun compare(a: List<Long>, b: List<Long>): Int = compareValues(a.firstOrNull(), b.firstOrNull())
}
