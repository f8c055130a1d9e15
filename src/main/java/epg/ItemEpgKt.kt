/*
 * Extension helpers for flat line-up lists that mix section headers and channel entries. They copy
 * lists, map an item's type to icon and label resources, and find entries by type, position or
 * identity. They also gather the channels in a range of positions. Channels become
 * LiveChannelItemEpg entries tagged with a section type through toItemEpg and toItemEpgs, which
 * LineUpBuilder uses. The lookups on a nullable list return null or -1 for a null list instead of
 * throwing.
 */
package epg

import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.go.R

/**
 * Copies every item; channel items get a copy of their LiveChannel as well.
 */
fun List<ItemEpg>.copyItems(): List<ItemEpg> {
    // Only the two known item kinds are handled; any other ItemEpg implementation makes the whole
    // call throw IllegalArgumentException, and no partial list is returned.
    return map {
        when (it) {
            is HeaderItemEpg -> it.copy()
            is LiveChannelItemEpg -> it.copy(liveChannel = it.liveChannel.copy())
            else -> throw IllegalArgumentException("Unsupported type: ${it.javaClass}")
        }
    }
}

/**
 * The icon depends only on the type, so a header and the channel entries of its section get the
 * same icon; unlisted types give null.
 */
fun ItemEpg.getIconRes(): Int? {
    return when (itemType) {
        LineUpItemType.EDITORIAL -> R.drawable.ic_epg_editorial
        LineUpItemType.FAVOURITE -> R.drawable.ic_epg_favorite
        LineUpItemType.LAST_PLAYED -> R.drawable.ic_epg_last_played
        LineUpItemType.MOST_PLAYED -> R.drawable.ic_epg_most_played
        LineUpItemType.PLAYABLE -> R.drawable.ic_epg_operator
        LineUpItemType.NON_PLAYABLE -> R.drawable.ic_epg_non_playable
        else -> null
    }
}

/**
 * Same type-to-resource scheme as getIconRes; unlisted types give null, so callers must handle a
 * missing label.
 */
fun ItemEpg.getLabelRes(): Int? {
    return when (itemType) {
        LineUpItemType.FAVOURITE -> R.string.epg_header_item_title_favorites
        LineUpItemType.EDITORIAL -> R.string.epg_header_item_title_editorial
        LineUpItemType.LAST_PLAYED -> R.string.epg_header_item_title_last_played
        LineUpItemType.MOST_PLAYED -> R.string.epg_header_item_title_most_played_today
        LineUpItemType.PLAYABLE -> R.string.epg_header_item_title_playable
        LineUpItemType.NON_PLAYABLE -> R.string.epg_list_header_item_title_non_playable
        else -> null
    }
}

/**
 * Returns the first LAST_PLAYED channel entry, which is the top of that section in a LineUpBuilder
 * list; null for a null list or no match.
 */
fun List<ItemEpg>?.findLastPlayed(): LiveChannelItemEpg? {
    return this?.firstOrNull { it is LiveChannelItemEpg && it.itemType == LineUpItemType.LAST_PLAYED } as? LiveChannelItemEpg
}

/**
 * Skips LAST_PLAYED channel entries and matches only the section header.
 */
fun List<ItemEpg>?.findLastPlayedHeader(): HeaderItemEpg? {
    return this?.firstOrNull { it is HeaderItemEpg && it.itemType == LineUpItemType.LAST_PLAYED } as? HeaderItemEpg
}

fun List<ItemEpg>?.getChannelAt(position: Int): LiveChannel? {
    // A null list, a position outside 0..size-1, or a header at that position all give null rather
    // than throwing.
    return if (this != null && position in 0..(size - 1)) (this[position] as? LiveChannelItemEpg)?.liveChannel else null
}

/**
 * The ids come from each LiveChannel, not from the item's own id; for items made by toItemEpg the
 * two are equal.
 */
fun List<ItemEpg>.getIdsInRange(positionStart: Int, positionEnd: Int): MutableList<Long> {
    return getChannelsInRange(positionStart, positionEnd).map { it.id }.toMutableList()
}

fun List<ItemEpg>.getChannelsInRange(positionStart: Int, positionEnd: Int): MutableList<LiveChannel> {
    // Both ends are inclusive and clamped to the list, and headers are skipped; e.g. on a 5-item
    // list with a header at 0, range (-2, 9) yields the channels at 1..4. An empty list or a start
    // past the end gives an empty result.
    val channels = mutableListOf<LiveChannel>()
    (positionStart.coerceAtLeast(0)..positionEnd.coerceAtMost(size - 1)).forEach { i ->
        (get(i) as? LiveChannelItemEpg)?.liveChannel?.let {
            channels.add(it)
        }
    }
    return channels
}

/**
 * Matching uses equals, so an equal-valued copy such as one from copyItems can match; returns -1
 * for a null list or no match.
 */
fun List<ItemEpg>?.indexOfItem(itemEpg: ItemEpg?): Int = this?.indexOf(itemEpg) ?: -1

/**
 * Diagnostic text; a null receiver is accepted and described, not dereferenced.
 */
fun ItemEpg?.describe(): String {
    if (this == null) return "[ItemEpg is NULL]"
    return when (this) {
        is LiveChannelItemEpg -> "[LiveChannelItemEpg ID: $id DIAL: ${liveChannel.dial} NAME: ${liveChannel.name}  PID: ${liveChannel.pid} PROGRAMS: ${liveChannel.programs.size}]"
        is HeaderItemEpg -> "[HeaderItemEpg ID: $id TYPE: ${itemType.name}]"
        else -> "[ItemEpg ID: $id NAME: ${this.javaClass.simpleName} TYPE: ${itemType.name}]"
    }
}

/**
 * The entry's id is the channel's id and the section type is stored per entry, so one channel
 * added to two sections gives two entries with the same id but different types.
 */
fun LiveChannel.toItemEpg(itemType: LineUpItemType): LiveChannelItemEpg {
    return LiveChannelItemEpg(id, this, itemType)
}

fun List<LiveChannel>.toItemEpgs(itemType: LineUpItemType): List<LiveChannelItemEpg> {
    return map { it.toItemEpg(itemType) }
}
