/*
 * Reads a live-channel JSON object into mutable fields through Jackson and converts it into the
 * app's LiveChannel model. The conversion first gets the device type string and the FUT device
 * type list from the ContextHolder DI container. These two values are then passed to every
 * device-dependent check on attributes: playback, start-over, restart, PVR and max quality.
 * Everything else is copied from this class's fields or from the base item's pid, title,
 * description, attributes, relations and images, with null parts replaced by empty or false
 * defaults.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import app.security.ContextHolder
import kotlin.Function0
import quality.VideoQuality
import app.di2.GvpSettingsModule
import app.catalog5.ApiStrings

/**
 * With ignoreUnknown set, extra JSON properties are skipped instead of failing deserialization, so
 * only the annotated names below are bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class QuadezoLiveChannel : QuadezoItem() {

    /**
     * Numeric ids default to -1 when the property is absent, and that -1 is passed unchanged into
     * LiveChannel.
     */
    @JsonProperty("DistributorId")
    var _distributorId: Long = -1L

    @JsonProperty("CallLetter")
    var _callLetter: String? = null

    @JsonProperty("LXDChannel")
    var _lxdChannel: String? = null

    @JsonProperty("ProviderChannel")
    var _providerChannel: String? = null

    @JsonProperty("ChannelNumber")
    var _channelNumber: Long = -1L

    /**
     * Becomes epgId in the converted channel.
     */
    @JsonProperty("EpgLiveChannelReferenceId")
    var _epgLiveChannelReferenceId: Long = -1L

    @JsonProperty("Name")
    var _name: String? = null

    @JsonProperty("Dvr")
    var _dvr: Boolean = false

    @JsonProperty("AdvancedCDNServices")
    var _advancedCDNServices: Boolean = false

    @JsonProperty("IsDolby")
    var _isDolby: Boolean = false

    @JsonProperty("IsDolbyAtmos")
    var _isDolbyAtmos: Boolean = false

    @JsonProperty("IsHomeBlocked")
    var _isHomeBlocked: Boolean = false

    @JsonProperty("IsLatencyKey")
    var _isLatencyKey: Boolean = false

    /**
     * Each pair of forward/rewind flags is merged with OR during conversion. For example, Cpvr
     * Ffwd true with Rwd false still gives isFFRWBlockedInCDVR true.
     */
    @JsonProperty("IsCpvrFfwdDisabled")
    var _isCpvrFfwdDisabled: Boolean = false

    @JsonProperty("IsCpvrRwdDisabled")
    var _isCpvrRwdDisabled: Boolean = false

    /**
     * The Catchup pair feeds isFFRWBlockedInLxD.
     */
    @JsonProperty("IsCatchupFfwdDisabled")
    var _isCatchupFfwdDisabled: Boolean = false

    @JsonProperty("IsCatchupRwdDisabled")
    var _isCatchupRwdDisabled: Boolean = false

    /**
     * The Stover pair feeds isFFRWBlockedInLive.
     */
    @JsonProperty("IsStoverFfwdDisabled")
    var _isStoverFfwdDisabled: Boolean = false

    @JsonProperty("IsStoverRwdDisabled")
    var _isStoverRwdDisabled: Boolean = false

    @JsonProperty("CdnBuffer")
    var _cdnBuffer: Long = -1L

    /**
     * Defaults to an empty string rather than null, so uxReference is never null after mapping.
     */
    @JsonProperty("UxReference")
    var _uxReference: String = ""

    @JsonProperty("HasPlaylistExperience")
    var _hasPlaylistExperience: Boolean = false

    @JsonProperty("IsFastChannel")
    var _isFastChannel: Boolean = false

    /**
     * Stays 0 when the property is absent.
     */
    @JsonProperty("MaxLiveNowGap")
    var _maxLiveNowGap: Int = 0

    @JsonProperty("DefaultLanguageOrders")
    var _defaultLanguageOrders: String? = null

    /**
     * Defaults to true, so a payload without "Active" maps to an active channel.
     */
    @JsonProperty("Active")
    var active: Boolean = true
 

}
/**
 * Maps to LiveChannel with no programs and mode NONE. With null
 * attributes, every capability flag is false, the device-type strings are empty and maxQuality
 * falls back to UHD_4K.
 */
fun QuadezoLiveChannel.toLiveChannel(): LiveChannel {

     // Device type and FUT device types are resolved from the root DI scope
     val deviceTypeKoin = ContextHolder.getInstance()
        // Gets the Function0 registered under the device-type qualifier and invokes it. The cast
        // to String throws if the provider returns another type.
        val deviceTypeQualifier = GvpSettingsModule.deviceTypeAsStringQualifier
        val deviceTypeGetterFunction = deviceTypeKoin.get<Function0<*>>(Function0::class, deviceTypeQualifier, null)
        val deviceType = deviceTypeGetterFunction.invoke() as String

        // The lookup runs again on every conversion, so each channel mapped reads the current
        // provider values.
        val futDeviceTypesKoin = ContextHolder.getInstance()
        val futDeviceTypesQualifier = GvpSettingsModule.futDeviceTypesQualifier
        val futDeviceTypeGetterFunction = futDeviceTypesKoin.get<Function0<*>>(Function0::class, futDeviceTypesQualifier, null)
        val futDeviceTypes = futDeviceTypeGetterFunction.invoke() as List<String>

        // Stays null when no images were deserialized, which leaves all three image URLs null.
        val images = _images?.toImages()
        // The id is parsed from the whole pid, unlike live streams, which cut the pid at the first
        // underscore.
        val liveChannelId = ApiStrings.parseIdFromPid(this.pid)

        // Each attributes-based flag falls back to false when attributes is null. maxQuality falls
        // back to UHD_4K instead.
        return LiveChannel(
            _id = liveChannelId,
            pid = this.pid,


            epgId = _epgLiveChannelReferenceId,
            name = _name.orEmpty(),
            _title = this.title.orEmpty(),
            _callLetter = _callLetter.orEmpty(),

            channelNumber = _channelNumber,
            description = this.description,

            providerChannel = _providerChannel,
            lxdChannel = _lxdChannel,
            distributorId = _distributorId,
            defaultLanguageOrders = _defaultLanguageOrders,

            mode = LiveChannelMode.NONE,
            requiresPin = attributes?.getRequiresPin() ?: false,
            isActive = this.active,
            isPlayback = attributes?.isPlayback(deviceType, futDeviceTypes) ?: false,
            isDvr = _dvr,
            isAdvancedCDNServices = _advancedCDNServices,
            isStartOver = attributes?.isStartOver(deviceType, futDeviceTypes) ?: false,
            isRestartTV = attributes?.isRestartTV(deviceType, futDeviceTypes) ?: false,
            isPVRManagable = attributes?.isPVRManagable(deviceType, futDeviceTypes) ?: false,
            isPVRPlayback = attributes?.isPVRPlayback(deviceType, futDeviceTypes) ?: false,
            deviceTypesIsPlayback = attributes?.getDeviceTypesIsPlaybackAsString() ?: "",
            deviceTypesIsStartOver = attributes?.getDeviceTypesIsStartOverEnabledAsString() ?: "",
            programs = mutableListOf(),
            mediaIdsAll = relations?.getMediaIDsAll() ?: emptyList(),
            mediaPids = relations?.mediaPids ?: emptyList(),
            lowLatencyMediaPids = relations?.lowLatencyMediaPids ?: emptyList(),
            subscriptions = relations?.getSubscriptionIDs() ?: emptyList(),
            logoImageURL = images?.logoImageUrl,
            iconImageURL = images?.iconImageUrl,
            backgroundImageURL = images?.backgroundImageUrl,
            channelMaps = attributes?.channelMaps ?: emptyList(),
            channelMapNumbers = attributes?.channelMapNumber ?: emptyList(),
            commercialOffer = attributes?.commercialOffer ?: emptyList(),
            maxQuality = attributes?.getMaxQuality(deviceType,futDeviceTypes) ?: VideoQuality.UHD_4K,
            maxQualities = attributes?.getMaxQualities() ?: hashMapOf(),
            cdnBuffer = _cdnBuffer,
            uxReference = _uxReference,
            _isHomeBlocked = _isHomeBlocked,
            isLatencyKey = _isLatencyKey,
            isFFRWBlockedInLive = _isStoverFfwdDisabled || _isStoverRwdDisabled,
            isFFRWBlockedInCDVR = _isCpvrFfwdDisabled || _isCpvrRwdDisabled,
            isFFRWBlockedInLxD = _isCatchupFfwdDisabled || _isCatchupRwdDisabled,
            hasPlaylistExperience = _hasPlaylistExperience,
            isFastChannel = _isFastChannel,
            maxLiveNowGap = _maxLiveNowGap,
            isDolby = _isDolby,
            isDolbyAtmos = _isDolbyAtmos,
        )
    }

/**
 * Keeps the input order, and an empty list gives an empty list. The DI lookups inside
 * toLiveChannel repeat for every element.
 */
fun List<QuadezoLiveChannel>.toLiveChannel(): List<LiveChannel> = this.map { it.toLiveChannel() }
