package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem

import app.catalog5.ApiStrings
import quality.VideoQuality
import android.util.LongSparseArray
import java.util.ArrayList
import java.util.Comparator

/**
 * Represents a live channel object
 *
 * @property _id - Id associated to the channel
 * @property pid - Id of the channel
 * @property epgId - EPG channel id
 * @property name - Name of the channel
 * @property _title - title of the channel to be used instead of the name
 * @property _callLetter - call letters of the channel
 * @property channelNumber - assigned channel number
 * @property description - description of the channel
 * @property providerChannel - provider's channel
 * @property lxdChannel - ID of the corresponding linear channel to be used in LxD
 * @property distributorId - Distributor ID for the channel
 * @property defaultLanguageOrders - Raw default language orders
 * @property mode - The mode of the channel
 * @property requiresPin - Will be true when a pin is required to access this particular channel
 * @property isActive - Whether the channel is active
 * @property isPlayback - Will be true when playback is available
 * @property isStartOver - Will be true when start over is available
 * @property isPVRManagable - Will be true when the channel is PVR manageable
 * @property isPVRPlayback - Will be true when PVR playback is available
 * @property isRestartTV - Will be true when Restart TV is available
 * @property deviceTypesIsPlayback - Comma-separated device types allowed for playback
 * @property deviceTypesIsStartOver - Device types allowed for start over
 * @property programs - List of LiveSchedule objects. Each object represents what is on air and upcoming
 * @property mediaIdsAll - Multiple MediaIds for the channel (ex: Live, MOD)
 * @property mediaPids MediaPid-s for the channel (ex: Live, MOD)
 * @property streams - All available streams associated with the this channel
 * @property subscriptions List of valid subscription ids
 * @property images List of images URLs
 * @property logoImageURL - Channel logo image URL
 * @property iconImageURL - Channel icon image URL
 * @property backgroundImageURL - Channel background image URL
 * @property channelMaps - What channel maps this channel is associated with
 * @property commercialOffer Commercial offers of the channel
 * @property maxQuality - Maximum video quality
 * @property maxQualities - Maximum video quality per key
 * @property cdnBuffer - CDN time buffer
 * @property uxReference - UxReference
 * @property status - Channel visibility status
 * @property _isHomeBlocked - Channel visibility in home specific
 * @property isLatencyKey - latency key
 * @property channelPersonalOrder - Personal order for the channel
 * @property isFastChannel - fast channel mark flag
 * @property hasPlaylistExperience - Represents a channel's playlist experience flag
 */
@Suppress("UNCHECKED_CAST")
data class LiveChannel(
    @JvmField var epgVersion: Long = 0,
    private var _id: Long = EMPTY_CHANNEL,
    @JvmField var pid: String = "",
    @JvmField var epgId: Long = EMPTY_CHANNEL,
    @JvmField var name: String = "",
    @JvmField var _title: String = "",
    @JvmField var _callLetter: String = "",
    @JvmField var channelNumber: Long = 0,
    @JvmField var description: String? = null,
    @JvmField var providerChannel: String? = null,
    @JvmField var lxdChannel: String? = null,
    @JvmField var distributorId: Long = UNDEFINED,
    @JvmField var defaultLanguageOrders: String? = null,
    @JvmField var mode: LiveChannelMode = LiveChannelMode.NONE,
    @JvmField var requiresPin: Boolean = false,
    @JvmField var isActive: Boolean = true,
    @JvmField var isPlayback: Boolean = false,
    @JvmField var isDvr: Boolean = false,
    @JvmField var isAdvancedCDNServices: Boolean = false,
    @JvmField var isStartOver: Boolean = false,
    @JvmField var isRestartTV: Boolean = false,
    @JvmField var isPVRManagable: Boolean = false,
    @JvmField var isPVRPlayback: Boolean = false,
    @JvmField var deviceTypesIsPlayback: String? = null,
    @JvmField var deviceTypesIsStartOver: String? = null,
    @JvmField var programs: List<LiveSchedule> = listOf(),
    @JvmField var mediaIdsAll: List<Long> = listOf(),
    @JvmField var mediaPids:  List<String> = listOf(),
    @JvmField var lowLatencyMediaPids: List<String> = listOf(),
    @JvmField var streams: List<LiveStream> = listOf(),
    @JvmField var subscriptions: List<Long> = listOf(),
    @JvmField var images: Images? = null,
    @JvmField var logoImageURL: String? = null,
    @JvmField var iconImageURL: String? = null,
    @JvmField var backgroundImageURL: String? = null,
    @JvmField var channelMaps: List<String> = listOf(),
    @JvmField var commercialOffer: List<String> = listOf(),
    @JvmField var channelMapNumbers: List<String> = listOf(),
    @JvmField var maxQuality: VideoQuality = VideoQuality.HD,
    @JvmField var maxQualities: Map<String, VideoQuality> = mapOf(),
    @JvmField var cdnBuffer: Long = 0,
    @JvmField var uxReference: String = "",
    @JvmField var status: LiveChannelStatus = LiveChannelStatus.NONE,
    @JvmField var _isHomeBlocked: Boolean = false,
    @JvmField var isLatencyKey: Boolean = false,
    @JvmField var isFFRWBlockedInLive: Boolean = false,
    @JvmField var isFFRWBlockedInCDVR: Boolean = false,
    @JvmField var isFFRWBlockedInLxD: Boolean = false,
    @JvmField var channelPersonalOrder: Int? = null,
    @JvmField var hasPlaylistExperience: Boolean = false,
    @JvmField var isFastChannel: Boolean = false,
    @JvmField var maxLiveNowGap: Int = 0,
    @JvmField var isDolby: Boolean = false,
    @JvmField var isDolbyAtmos: Boolean = false,
    @JvmField var statusOrder: Int? = null
) : ChannelItem, Parcelable {

    /**
     * Returns the program at the given position
     *
     * @return The program, or null if there is none at that position
     */
    private fun getProgramByPosition(position: Int): LiveSchedule? {
        // getOrNull returns null for any index outside the list, including negative ones, so an
        // empty programs list never throws.
        return programs.getOrNull(position)
    }

    // Backed by the private constructor field _id, so the value also takes part in equals, copy
    // and parceling.
    override var id: Long
        get() = _id
        set(value) {
            _id = value
        }

    /**
     * @return Channel call letter
     */
    override val callLetter: String get() = _callLetter

    /**
     * Used to get the channel image url
     *
     * @return - The image url
     */
    override val channelImageUrl: String? get() {
        // The icon is preferred; when it is null or empty the logo is returned, even if the logo
        // is itself null.
        return when{
            iconImageURL.isNullOrEmpty() -> logoImageURL
            else -> iconImageURL
        }
    }

    /**
     * @return Channel title
     */
    override val channelTitle: String get() = when {
        // An empty title falls back to the name.
        _title.isNotEmpty() -> _title
        else -> name
    }

    // Parsed from the raw string on every call; nothing is cached.
    fun getDefaultLanguageOrders(): List<LanguageOrder> =
        ApiStrings.parseLanguageOrders(defaultLanguageOrders)

    val dial: Long get() {
        log()
        // A personal order, when set, takes precedence over the assigned channel number.
        return when(channelPersonalOrder == null) {
            true -> channelNumber
            else -> channelPersonalOrder?.toLong() ?: 0
        }
    }

    fun getNowProgram(): LiveSchedule?{
        return getProgramByPosition(NOW_PROGRAM_POSITION)
    }

    fun getUpcomingProgram(): LiveSchedule?{
        return getProgramByPosition(UPCOMING_PROGRAM_POSITION)
    }

    // Never returns null here, although the interface allows it.
    override val isHomeBlocked: Boolean get() {
        return _isHomeBlocked
    }

    // Null device or null device list gives false. The literal string "null" allows every device.
    // Otherwise the list is split on commas and trimmed, so "tv, mobile" matches "mobile".
    fun isPlayback(deviceType: String?): Boolean {
        return deviceType?.let { device ->
            deviceTypesIsPlayback?.let {
                when {
                    it == "null" -> true
                    else -> it.split(",").map { it.trim() }.contains(device)
                }
            } ?: false
        } ?: false
    }

    // Null device or null list gives false. Matching is a plain substring test on the raw string,
    // with no splitting or trimming.
    fun isStartOverEnabled(deviceType: String?): Boolean {
        return deviceType?.let { device ->
            deviceTypesIsStartOver?.contains(device)
        } ?: false
    }

    /**
     * Checks to filter if the live channel is eligible for the
     * passed channel map id.
     *
     * @param userChannelMapId - ID of the channel map to check the eligibility against
     */
    fun isValidForUserChannelMap(userChannelMapId: Long, userChannelMapFilter: String): Boolean {
        // "&&" binds tighter than "||". A map id of 0 or less accepts every channel; otherwise the
        // id must be in channelMaps as a string, or both the filter and channelMaps must contain
        // the literal "null".
        val isValid =
            userChannelMapId <= 0 || channelMaps.contains(userChannelMapId.toString()) ||
            userChannelMapFilter.contains("null") && channelMaps.contains("null")
        log()
        channelMaps.toString()

        return isValid
    }

    // No file descriptors are written, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    // The write order below is the wire format: createFromParcel reads the same fields in the same
    // order, so any field added, removed or moved here must change there too, or every later read
    // shifts.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(epgVersion)
        dest.writeLong(_id)
        dest.writeString(pid)
        dest.writeLong(epgId)
        dest.writeString(name)
        dest.writeString(_title)
        dest.writeString(_callLetter)
        dest.writeLong(channelNumber)
        dest.writeString(description)
        dest.writeString(providerChannel)
        dest.writeString(lxdChannel)
        dest.writeLong(distributorId)
        dest.writeString(defaultLanguageOrders)
        dest.writeString(mode.name)
        // Booleans are written as 1 or 0 and read back as "!= 0".
        dest.writeInt(if (requiresPin) 1 else 0)
        dest.writeInt(if (isActive) 1 else 0)
        dest.writeInt(if (isPlayback) 1 else 0)
        dest.writeInt(if (isDvr) 1 else 0)
        dest.writeInt(if (isAdvancedCDNServices) 1 else 0)
        dest.writeInt(if (isStartOver) 1 else 0)
        dest.writeInt(if (isRestartTV) 1 else 0)
        dest.writeInt(if (isPVRManagable) 1 else 0)
        dest.writeInt(if (isPVRPlayback) 1 else 0)
        dest.writeString(deviceTypesIsPlayback)
        dest.writeString(deviceTypesIsStartOver)
        // Each list is prefixed with its size so the reader knows how many elements to read.
        dest.writeInt(programs.size)
        programs.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(mediaIdsAll.size)
        mediaIdsAll.forEach { dest.writeLong(it) }
        dest.writeStringList(mediaPids)
        dest.writeStringList(lowLatencyMediaPids)
        dest.writeInt(streams.size)
        streams.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(subscriptions.size)
        subscriptions.forEach { dest.writeLong(it) }
        // Nullable objects get a presence flag (0 = null, 1 = present) before the value, so the
        // reader can skip it when absent.
        if (images == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            images?.writeToParcel(dest, flags)
        }
        dest.writeString(logoImageURL)
        dest.writeString(iconImageURL)
        dest.writeString(backgroundImageURL)
        dest.writeStringList(channelMaps)
        dest.writeStringList(commercialOffer)
        dest.writeStringList(channelMapNumbers)
        dest.writeString(maxQuality.name)
        dest.writeInt(maxQualities.size)
        maxQualities.forEach { entry ->
            dest.writeString(entry.key)
            dest.writeString(entry.value.name)
        }
        dest.writeLong(cdnBuffer)
        dest.writeString(uxReference)
        dest.writeString(status.name)
        dest.writeInt(if (_isHomeBlocked) 1 else 0)
        dest.writeInt(if (isLatencyKey) 1 else 0)
        dest.writeInt(if (isFFRWBlockedInLive) 1 else 0)
        dest.writeInt(if (isFFRWBlockedInCDVR) 1 else 0)
        dest.writeInt(if (isFFRWBlockedInLxD) 1 else 0)
        // Same presence-flag scheme; the value is written only when the flag is 1.
        if (channelPersonalOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(channelPersonalOrder as Int)
        }
        dest.writeInt(if (hasPlaylistExperience) 1 else 0)
        dest.writeInt(if (isFastChannel) 1 else 0)
        dest.writeInt(maxLiveNowGap)
        dest.writeInt(if (isDolby) 1 else 0)
        dest.writeInt(if (isDolbyAtmos) 1 else 0)

        if (statusOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(statusOrder as Int)
        }
    }

    // Mirrors writeToParcel step by step; a mismatch in order or type silently misreads every
    // later field.
    class Creator : Parcelable.Creator<LiveChannel> {
        override fun createFromParcel(parcel: Parcel): LiveChannel {
            val epgVersion = parcel.readLong()
            val id = parcel.readLong()
            val pid = parcel.readString()
            val epgId = parcel.readLong()
            val name = parcel.readString()
            val _title = parcel.readString()
            val _callLetter = parcel.readString()
            val channelNumber = parcel.readLong()
            val description = parcel.readString()
            val providerChannel = parcel.readString()
            val lxdChannel = parcel.readString()
            val distributorId = parcel.readLong()
            val defaultLanguageOrders = parcel.readString()
            // Enums travel by name; valueOf throws if the name is not a constant of this build's
            // enum, and the !! throws if the string is null.
            val mode = LiveChannelMode.valueOf(parcel.readString()!!)
            val requiresPin = parcel.readInt() != 0
            val isActive = parcel.readInt() != 0
            val isPlayback = parcel.readInt() != 0
            val isDvr = parcel.readInt() != 0
            val isAdvancedCDNServices = parcel.readInt() != 0
            val isStartOver = parcel.readInt() != 0
            val isRestartTV = parcel.readInt() != 0
            val isPVRManagable = parcel.readInt() != 0
            val isPVRPlayback = parcel.readInt() != 0
            val deviceTypesIsPlayback = parcel.readString()
            val deviceTypesIsStartOver = parcel.readString()
            val programs = mutableListOf<LiveSchedule>()
            repeat(parcel.readInt()) {
                programs.add(LiveSchedule.CREATOR.createFromParcel(parcel))
            }
            val mediaIdsAll = mutableListOf<Long>()
            repeat(parcel.readInt()) {
                mediaIdsAll.add(parcel.readLong())
            }
            // Pairs with writeStringList; the !! at construction relies on the lists having been
            // written from non-null fields.
            val mediaPids = parcel.createStringArrayList()
            val lowLatencyMediaPids = parcel.createStringArrayList()
            val streams = mutableListOf<LiveStream>()
            repeat(parcel.readInt()) {
                streams.add(LiveStream.CREATOR.createFromParcel(parcel))
            }
            val subscriptions = mutableListOf<Long>()
            repeat(parcel.readInt()) {
                subscriptions.add(parcel.readLong())
            }
            val images = if (parcel.readInt() == 0) null
            else Images.CREATOR.createFromParcel(parcel)
            val logoImageURL = parcel.readString()
            val iconImageURL = parcel.readString()
            val backgroundImageURL = parcel.readString()
            val channelMaps = parcel.createStringArrayList()
            val commercialOffer = parcel.createStringArrayList()
            val channelMapNumbers = parcel.createStringArrayList()
            val maxQuality = VideoQuality.valueOf(parcel.readString()!!)
            // Keys are read as String? but always come from non-null keys written by
            // writeToParcel, which is why the unchecked cast to Map<String, VideoQuality> below
            // holds.
            val maxQualities = mutableMapOf<String?, VideoQuality>()
            repeat(parcel.readInt()) {
                val key = parcel.readString()
                val quality = parcel.readString()
                maxQualities[key] = VideoQuality.valueOf(quality!!)
            }
            val cdnBuffer = parcel.readLong()
            val uxReference = parcel.readString()
            val status = LiveChannelStatus.valueOf(parcel.readString()!!)
            val isHomeBlocked = parcel.readInt() != 0
            val isLatencyKey = parcel.readInt() != 0
            val isFFRWBlockedInLive = parcel.readInt() != 0
            val isFFRWBlockedInCDVR = parcel.readInt() != 0
            val isFFRWBlockedInLxD = parcel.readInt() != 0
            // The flag is read first; the value is read only when the flag is non-zero, matching
            // the writer.
            val channelPersonalOrder = if (parcel.readInt() == 0) null else parcel.readInt()
            val hasPlaylistExperience = parcel.readInt() != 0
            val isFastChannel = parcel.readInt() != 0
            val maxLiveNowGap = parcel.readInt()
            val isDolby = parcel.readInt() != 0
            val isDolbyAtmos = parcel.readInt() != 0
            val statusOrder = if (parcel.readInt() == 0) null else parcel.readInt()

            return LiveChannel(
                epgVersion,
                id,
                pid!!,
                epgId,
                name!!,
                _title!!,
                _callLetter!!,
                channelNumber,
                description,
                providerChannel,
                lxdChannel,
                distributorId,
                defaultLanguageOrders,
                mode,
                requiresPin,
                isActive,
                isPlayback,
                isDvr,
                isAdvancedCDNServices,
                isStartOver,
                isRestartTV,
                isPVRManagable,
                isPVRPlayback,
                deviceTypesIsPlayback,
                deviceTypesIsStartOver,
                programs,
                mediaIdsAll,
                mediaPids!!,
                lowLatencyMediaPids!!,
                streams,
                subscriptions,
                images,
                logoImageURL,
                iconImageURL,
                backgroundImageURL,
                channelMaps!!,
                commercialOffer!!,
                channelMapNumbers!!,
                maxQuality,
                maxQualities as Map<String, VideoQuality>,
                cdnBuffer,
                uxReference!!,
                status,
                isHomeBlocked,
                isLatencyKey,
                isFFRWBlockedInLive,
                isFFRWBlockedInCDVR,
                isFFRWBlockedInLxD,
                channelPersonalOrder,
                hasPlaylistExperience,
                isFastChannel,
                maxLiveNowGap,
                isDolby,
                isDolbyAtmos,
                statusOrder
            )
        }

        override fun newArray(size: Int): Array<LiveChannel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveChannel> = Creator()

        /**
         * Sentinel meaning no channel id; also the default for _id and epgId.
         */
        const val EMPTY_CHANNEL = -1L
        /**
         * Sentinel for an unset distributorId.
         */
        const val UNDEFINED = -1L
        const val TV_GUIDE_CHANNEL = -99L
        /**
         * Positions assume programs holds the on-air entry at index 0 and the next one at index 1.
         */
        const val NOW_PROGRAM_POSITION = 0
        const val UPCOMING_PROGRAM_POSITION = 1
    }

}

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
                    channelNumber = Integer.valueOf(it.replace(prefix, "")).toLong()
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
val LiveChannel.isGuideTVFakeChannel: Boolean get() = id == LiveChannel.TV_GUIDE_CHANNEL
@JvmName("isGuideTVFakeChannelOf") fun LiveChannel.isGuideTVFakeChannel(): Boolean = isGuideTVFakeChannel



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
@JvmName("logOf") fun log(channel: LiveChannel?): String = channel.log()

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
