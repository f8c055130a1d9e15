/*
 * Pairs a live channel with favorite, hidden and type values for a line-up, makes the pair
 * parcelable, and adds list helpers over line-ups. Lookups match first on channel id plus type,
 * then on id alone; getNext and getPrevious build on that index and wrap around at the ends.
 * filterSchedulesNowAndNext, addFavoriteLiveChannels and addHiddenLiveChannels change the items in
 * place and return the same list, so anyone holding those items sees the change, while orderLineUp
 * returns a new list.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.ResultReasonType
import app.config.GVPConfiguration

data class LineUpItem(
        var liveChannel: LiveChannel,
        var favorite: Boolean,
        var hidden: Boolean,
        var lineUpItemType: LineUpItemType
) : Item, Parcelable {
    // The id comes from the live channel; setting it has no effect.
    override var id: Long
        get() = liveChannel.id
        set(value) {}

    override fun describeContents(): Int = 0

    /**
     * Order is channel, favorite, hidden, type name; the Creator reads in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            liveChannel.writeToParcel(dest, flags)
            writeInt(if (favorite) 1 else 0)
            writeInt(if (hidden) 1 else 0)
            writeString(lineUpItemType.name)
        }
    }

    companion object {
        const val EMPTY_CHANNEL: Long = -1
        @JvmField
        val CREATOR: Parcelable.Creator<LineUpItem> = Creator()
    }

    class Creator : Parcelable.Creator<LineUpItem> {
        override fun createFromParcel(parcel: Parcel): LineUpItem {
            return with(parcel) {
                LineUpItem(
                        liveChannel = LiveChannel.CREATOR.createFromParcel(parcel),
                        favorite = readInt() != 0,
                        hidden = readInt() != 0,
                        lineUpItemType = LineUpItemType.valueOf(readString()!!)
                )
            }
        }

        override fun newArray(size: Int): Array<LineUpItem?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * For each item, drops programs that have already ended, sorts the rest by start time and keeps at
 * most two. For example, with programs ending at 10:00, 11:00 and 12:00 and server time 10:30,
 * only the 11:00 and 12:00 ones remain. Each channel's programs are replaced in place.
 */
fun List<LineUpItem>.filterSchedulesNowAndNext(): List<LineUpItem> {
    forEach { item ->
        item.liveChannel.programs = item.liveChannel.programs
            .removeProgramsOutdated()
            .sortedWith { o1, o2 -> compareValues(o1.startTime, o2.startTime) }
            .take(2)
            .toLiveScheduleArrayList()
    }

    return this
}


/**
 * Returns -1 for a null list, a null item or no match. An exact id-and-type match wins over an
 * earlier id-only match: with a channel listed as FAVOURITE first and as PLAYABLE later, a
 * PLAYABLE search returns the later index.
 */
fun List<LineUpItem>?.findLineUpItemIndex(lineUpItem: LineUpItem?): Int {

    if (this == null || lineUpItem == null) {
        return -1
    }

    //Try to find the item with the same lineUpItemType
    var index = indexOfFirst {
        it.isLiveChannelIdAndLineUpItemTypeEqual(lineUpItem)
    }

    if (index == -1) {
        index = indexOfFirst {
            it.liveChannel.id == lineUpItem.liveChannel.id
        }
    }

    return index
}

/**
 * Never returns null: with a null list or no match, the argument itself comes back.
 */
fun List<LineUpItem>?.findLineUpItem(lineUpItem: LineUpItem): LineUpItem {

    var item: LineUpItem? = null

    if (this != null) {
        item = this.firstOrNull {
            it.isLiveChannelIdAndLineUpItemTypeEqual(lineUpItem)
        }

        if (item == null) {
            item = this.firstOrNull {
                it.liveChannel.id == lineUpItem.liveChannel.id
            }
        }
    }

    return item ?: lineUpItem
}


fun List<LineUpItem>?.getNext(lineUpItem: LineUpItem): LineUpItem? {

    if (this == null) {
        return null
    }

    if (isEmpty()) {
        return null
    }

    val currentPosition = this.findLineUpItemIndex(lineUpItem)

    // Catches the -1 from a failed lookup.
    if (currentPosition !in 0..<size) {
        return null
    }

    // Wraps from the last item to the first: with size 3 and current position 2, the next position
    // is 0.
    val nextPosition: Int = if (currentPosition < this.lastIndex) currentPosition + 1 else 0

    // In a one-item list, wrapping lands on the same item, so null is returned instead.
    if (nextPosition == currentPosition || nextPosition !in 0..<size) {
        return null
    }

    return this[nextPosition]
}


fun List<LineUpItem>?.getPrevious(lineUpItem: LineUpItem): LineUpItem? {
    if (this == null) {
        return null
    }

    if (isEmpty()) {
        return null
    }

    val currentPosition = this.findLineUpItemIndex( lineUpItem)

    if (currentPosition !in 0..<size) {

       return null
    }

    val previousPosition: Int

    // Wraps from the first item to the last.
    previousPosition = if (currentPosition > 0) {
        currentPosition - 1
    } else {
        this.lastIndex
    }

    if (previousPosition == currentPosition || previousPosition !in 0..<size) {
        return null

    }

    return this[previousPosition]
}

fun List<LineUpItem>.addFavoriteLiveChannels(favoriteLiveChannels: List<LiveChannel>): List<LineUpItem> {
    forEach { item ->
        item.favorite = favoriteLiveChannels.any {
            it.id == item.id
        }
    }
    return this
}

fun List<LineUpItem>.addHiddenLiveChannels(hiddenLiveChannels: List<LiveChannel>): List<LineUpItem> {
    forEach { item ->
        item.hidden = hiddenLiveChannels.any {
            it.id == item.id
        }
    }
    return this
}

/**
 * Each pid moves the first remaining item with that pid to the result; pids with no item are
 * skipped, and leftover items follow in their original order. For items with pids A, B, C and
 * order [C, X, A], the result is C, A, B.
 */
fun List<LineUpItem>.orderLineUp(pidsOrder: List<String>) : List<LineUpItem> {
    val liveChannelsOrdered: MutableList<LineUpItem> =
        ArrayList<LineUpItem>()

    //Work on a copy of the original list of LiveChannels
    val currentLineUpList = toMutableList()

    for (i in pidsOrder.indices) {
        val orderItem = currentLineUpList.firstOrNull {
            it.liveChannel.pid == pidsOrder[i]
        }

        if (orderItem != null) {
            //I remove the ordered live channel from the copied list
            currentLineUpList.remove(orderItem)
            liveChannelsOrdered.add(orderItem)
        }
    }

    // Now I add the rest of channels that are not included in the pidsOrder list
    liveChannelsOrdered.addAll(currentLineUpList)

    return liveChannelsOrdered
}

fun List<LineUpItem>.toLiveChannelList(): List<LiveChannel> {
    return map { it.liveChannel }
}

fun List<LiveChannel>.toLineUpItem(lineUpItemType: LineUpItemType = LineUpItemType.NONE): List<LineUpItem> {
    return map { it.toLineUpItem(lineUpItemType) }
}

fun LiveChannel.toLineUpItem(lineUpItemType: LineUpItemType = LineUpItemType.NONE): LineUpItem {
    return LineUpItem(this, false, false, lineUpItemType)
}

/**
 * Null-safe comparison: two nulls count as equal, and a null against a non-null item does not.
 */
fun LineUpItem?.isLiveChannelIdAndLineUpItemTypeEqual(lineUpItem: LineUpItem?): Boolean {
   return this?.id == lineUpItem?.id && this?.lineUpItemType == lineUpItem?.lineUpItemType
}

@JvmName("logOf") fun log(item: LineUpItem?): String = item.log()

fun LineUpItem?.log(): String {
    return this?.let { item ->
        "[LineUp ID:${item.id} " +
                "lineUpItemType: ${item.lineUpItemType} " +
                "liveChannel: ${item.liveChannel.log()} " +
                "favorite: ${item.favorite} " +
                "hidden: ${item.hidden}" +
                "]"

    } ?: "[LineUp is NULL]"
}

fun List<LineUpItem>.log(): String {
    val lineUpList = map {
        "${it.liveChannel.pid}|${it.liveChannel.programs.size}"
    }

    return "LINE UP => [$lineUpList]"
}

/**
 * The when must cover every ResultReasonType value, so a new value needs a branch here.
 */
fun ResultReasonType.toLineUpType(): LineUpItemType {
    return when (this) {
        ResultReasonType.DEFAULT -> LineUpItemType.PLAYABLE
        ResultReasonType.EDITORIAL -> LineUpItemType.EDITORIAL
        ResultReasonType.MOST_VIEWED -> LineUpItemType.MOST_PLAYED
        ResultReasonType.FAVORITE -> LineUpItemType.FAVOURITE
    }
}

/**
 * By default, startTime is -1 and the schedule is the channel's current program. A null
 * device-type string gives an empty list, and null blocking flags count as false.
 */
fun LineUpItem.toPlayableItem(startTime: Long = -1, liveSchedule: LiveSchedule? = liveChannel.getNowProgram()): PlayableItem {

    return PlayableItem(
        _id = id,
        itemType = ItemType.LCH,
        deviceTypesIsPlayback = liveChannel.deviceTypesIsPlayback?.split(",") ?: listOf(),
        maxQualities = liveChannel.maxQualities,
        liveSchedule = liveSchedule,
        lineUpItem = this,
        startTime = startTime,
        isHomeBlocked = liveChannel.isHomeBlocked == true,
        isFFRWBlocked = liveChannel.isFFRWBlockedInLive == true
    )
}

/**
 * Keeps only programs whose end is strictly after the server time; the default is read afresh on
 * each call.
 */
private fun List<LiveSchedule>.removeProgramsOutdated(serverTimeStamp: Long = GVPConfiguration.serverTimeMillis): List<LiveSchedule> {
    return filter { it.endTime > serverTimeStamp }
}
