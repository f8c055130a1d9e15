package com.melvero.mca.gvpclient.model.app

import android.util.LongSparseArray
import com.melvero.mca.gvpclient.model.LiveChannelMode
import java.util.ArrayList
import java.util.Comparator

// ===========================================
// COMPUTING
// ===========================================

/**
 * computes the correct channel mode depending on the user subscriptions
 * and if they are also playable
 */
fun LiveChannel?.computeChannelMode(userSubscriptions: List<Subscription>?) {

    this ?: return

    if (!userSubscriptions.isNullOrEmpty()) {
        val result = userSubscriptions.any { isUserSubscribedToChannel(it) }
        mode = getChannelMode(this.isPlayback, this.isActive, result)
    }else{
        mode = getChannelMode(this.isPlayback, this.isActive,false)
    }
}

/**
 * computes the correct channel mode depending on the user subscriptions
 * and if they are also playable
 */
fun LiveChannel.computeChannelMode(subscribedIds: List<Long>): LiveChannelMode {

    val id = id
    val isActive = isActive
    // The mode is computed only while it is still NONE, so a channel keeps its first computed mode
    // even if later calls pass different subscribed ids.
    if (mode == LiveChannelMode.NONE) {
        val isSubscribed = subscribedIds.contains(id)
        mode = getChannelMode(this.isPlayback, isActive, isSubscribed)
    }
    return mode
}

/**
 * computes the number for this channel
 */
fun LiveChannel.computeChannelNumber(userChannelMapId: Long, userChannelMapFilter : String): Boolean {
    var channelMapFound = true
    // A map id of zero or less skips the lookup and the channel counts as found.
    if (userChannelMapId > 0){
        if (channelMaps.contains(userChannelMapId.toString())) {
            val prefix = "${userChannelMapId}_"
            channelMapNumbers.forEach {
                // The entry must start with the prefix, so for map 12 the entry "112_7" is skipped
                // while "12_105" sets channelNumber to 105; the last matching entry wins.
                if (it.indexOf(prefix) == 0) {
                    // A remainder that is not an integer makes Integer.valueOf throw
                    // NumberFormatException.
                    channelNumber = Integer.valueOf(it.replace(prefix, ""))
                }
            }
        } else if (!(userChannelMapFilter.equals("null") && channelMaps.contains("null"))){
            channelMapFound = false
        }
    }
    // the results of these calls are not used
    this.log()
    channelMaps.toString()
    return channelMapFound
}

/**
 * Finds the "live schedule" that is being played (playable) at a particular moment in time.
 */
fun LiveChannel.findLiveScheduleOnTime(timestampInSeconds: Long): LiveSchedule? {
    programs.forEach { program ->
        if (timestampInSeconds >= program.startTime && timestampInSeconds < program.endTime) {
            return program
        }
    }
    return null
}



fun getChannelMode(isPlayable : Boolean, isActive : Boolean, isSubscribed : Boolean) : LiveChannelMode {

    return if(isActive && isSubscribed && isPlayable){
        LiveChannelMode.SUBSCRIBED_PLAYABLE
    }else if(isActive && isSubscribed && !isPlayable){
        LiveChannelMode.SUBSCRIBED_NON_PLAYABLE
    }else if(isActive && !isSubscribed){
        LiveChannelMode.NON_SUBSCRIBED
    }else if(!isActive && isSubscribed && isPlayable){
        LiveChannelMode.SUBSCRIBED_PLAYABLE_NON_ACTIVE
    }else if(!isActive && isSubscribed && !isPlayable){
        LiveChannelMode.SUBSCRIBED_NON_PLAYABLE_NON_ACTIVE
    }else
        LiveChannelMode.NONE
}

private fun LiveChannel?.isUserSubscribedToChannel(userSubscription: Subscription): Boolean {
    return this != null && subscriptions.isNotEmpty() && subscriptions.contains(userSubscription.id)
}

// ===========================================
// SORT CHANNELS
// ===========================================

/**
 * Sorts this list of channels by their personal order and then by their number.
 */
fun List<LiveChannel>.sortByDial(): List<LiveChannel> {
    // Channels with no personal order go last, and ties are broken by channel number.
    return this.sortedWith(compareBy(nullsLast()) { channel: LiveChannel -> channel.channelPersonalOrder }.thenBy { it.channelNumber })
}

/**
 * Sort the channels in the order specified by the pid param
 */
fun List<LiveChannel>.sortByPidsOrder(pidsOrder: List<String>): List<LiveChannel> {
    // When several channels share a pid only the last one is kept here, and the filter below
    // leaves out every channel with a listed pid.
    val channelByPids = this.associateBy { it.pid }
    val result = ArrayList<LiveChannel>()
    pidsOrder.forEach {
        channelByPids[it]?.let { channel ->
            result.add(channel)
        }
    }
    val otherChannels = this.filterNot { pidsOrder.contains(it.pid) }
    result.addAll(otherChannels.sortedWith(Comparator<LiveChannel> { c1, c2 ->
        compareValues(c1.dial, c2.dial)
    }))

    return result
}

/**
 * Sorts this list of channels by using a list of id.
 */
fun List<LiveChannel>.orderChannelsByIds(idsOrder: List<Long>): List<LiveChannel> {
    val result = ArrayList<LiveChannel>()
    val toBeOrder = toMutableList()
    idsOrder.indices.forEach { index ->
        toBeOrder.find { it.id == idsOrder[index] }?.let {
            toBeOrder.remove(it)
            result.add(it)
        }
    }

    // Unmatched channels keep their original relative order.
    result.addAll(toBeOrder)

    return result
}

// ===========================================
// OPERATORS
// ===========================================

fun concatenate(vararg lists: List<LiveChannel>): List<LiveChannel> {
    val result = ArrayList<LiveChannel>()
    for (list in lists) {
        result.addAll(list)
    }
    return result
}


// ===========================================
// MISC
// ===========================================

/**
 * Returns true if it's a GuideTV fake channel
 */
val LiveChannel.isGuideTVFakeChannel: Boolean get() = id == -99L



/**
 * Returns TRUE if the channel has programs, FALSE otherwise
 */
fun LiveChannel.hasPrograms(): Boolean {
    // A single empty program counts as no programs.
    return this.programs.isNotEmpty() && !(this.programs.size == 1 && this.programs[0].isEmpty())
}

fun LiveChannel?.isFastChannel(): Boolean {
    // A channel flagged both fast and playlist is neither.
    return this != null && this.isFastChannel && !this.hasPlaylistExperience
}

fun LiveChannel?.hasPlaylistExperience(): Boolean {
    return this != null && this.hasPlaylistExperience && !this.isFastChannel
}

fun LiveChannel.isHidden(hiddenChannels: List<LiveChannel>): Boolean {
    return hiddenChannels.findLast { hiddenChannel ->
        hiddenChannel.id == this.id
    } != null
}


/**
 * Transforms a LongSparseArray<T> into a List<T>.
 * Example: LongSparseArray<T> to List<T>
 */
fun <T> LongSparseArray<T>.toList(): List<T> {
    val length = size()

    val list = ArrayList<T>()

    for (i in 0 until length) {
        val item = valueAt(i)
        list.add(item)
    }
    return list
}

// ======================================================
// Logs
// ======================================================
fun LiveChannel?.log(): String {
    return "[LiveChannel ID: ${this?.id} NAME: ${this?.name } PROGRAMS:${this?.programs?.size}]"
}

fun List<LiveChannel>?.log(): String {
    var result = ""
    this?.forEach {
        result += " " + it.log()
    }
    return result
}

fun List<LiveChannel>.logPids(): String {
    return  "LINE UP => [${this.map { "${it.pid} dial: ${it.dial}" }}]"
}

fun LiveChannel?.logWithDial(): String {
    return this.log() + " DIAL: ${this?.dial ?: "null"}]"
}

fun LiveChannel.toPlayableItem(startTime: Long, liveSchedule: LiveSchedule? = null, lineUpItemType: LineUpItemType): PlayableItem {
    val lineUpItem = LineUpItem(this, false, false, lineUpItemType)
    return lineUpItem.toPlayableItem(startTime, liveSchedule)
}
