/*
 * Builds PlaybackData requests for live channels and on-demand items. Both public entry points
 * lead into one private builder. It combines the caller's content, user and quality arguments with
 * device facts read from GvpConfigFacade, DeviceUtils and BuildInfo, and with the current play
 * session id from AnalyticsTracker. The live path fixes the item type to LCH and takes the
 * commercialization type from the caller, while the VOD path reads both from the item. The object
 * holds no state of its own, so the calls may come in any order.
 */
package app.playback8

import analytics.browse.AnalyticsTracker
import app.config2.GvpConfigFacade
import app.network.ConnectionType
import app.playback.PlaybackData
import app.util.DeviceUtils
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.DeviceType
import com.melvero.mca.gvpclient.model.type.ItemType
import deviceinfo.BuildInfo
import quality.VideoQuality

object PlaybackRequestFactory {

    /**
     * Fills every PlaybackData field in one place. The device, platform, model, instance and
     * session values are read at call time, so two requests built at different moments can carry
     * different sessionId values if the tracker's play session changes in between.
     */
    private fun buildRequest(
        contentId: String,
        contentTitle: String,
        userId: Long,
        qualityType: VideoQuality,
        playThroughMobileNetwork: Boolean,
        commercializationType: CommercializationType,
        userGroups: String,
        playbackOrigin: String,
        contentType: ItemType
    ): PlaybackData {
        // A userId of -1 is sent as an empty string. The content title is placed in title.
        return PlaybackData(
            user = if (userId != -1L) userId.toString() else "",
            title = contentTitle,
            type = GvpConfigFacade.getDeviceTypeId(),
            system = getPlatform(),
            model = GvpConfigFacade.getModel(),
            connection = getConnectionType(playThroughMobileNetwork),
            contentId = contentId,
            instanceId = GvpConfigFacade.getInstanceId().toString(),
            deviceType = getDeviceName(),
            version = getAppVersion(),
            qualityType = qualityType,
            sessionId = AnalyticsTracker.getPlaySessionId().toString(),
            commercializationType = commercializationType.value,
            itemType = contentType.value,
            userGroups = userGroups,
            playbackOrigin = playbackOrigin
        )
    }

    /**
     * Forms the device label from two parts: phone or tablet, then an optional HMS suffix. For
     * example, any device type other than MOBILE_PHONE_ANDROID on an HMS device gives
     * tabAndroidHMS, and a phone without HMS gives sphAndroid.
     */
    private fun getDeviceName(): String {
        val deviceSystem =
            if (GvpConfigFacade.getDeviceType() == DeviceType.MOBILE_PHONE_ANDROID) "sphAndroid" else "tabAndroid"
        val hms = if (DeviceUtils.isHms) "HMS" else ""
        return deviceSystem + hms
    }

    /**
     * The boolean picks mobile or Wi-Fi, and no other connection kind is ever reported.
     */
    private fun getConnectionType(playThroughMobileNetwork: Boolean): String {
        return if (playThroughMobileNetwork) {
            ConnectionType.MOBILE_CONNECTED_TYPE.description
        } else {
            ConnectionType.WIFI_CONNECTED_TYPE.description
        }
    }

    private fun getPlatform(): String = BuildInfo.getAndroidVersion()

    private fun getAppVersion(): String = "25.07.100"

    /**
     * Live content uses the channel id and channel title, and the item type is always LCH.
     */
    fun createLiveRequest(
        liveChannel: LiveChannel,
        userId: Long,
        qualityType: VideoQuality,
        playThroughMobileNetwork: Boolean,
        commercializationType: CommercializationType,
        userGroups: String,
        playbackOrigin: String
    ): PlaybackData {
        return buildRequest(
            contentId = liveChannel.id.toString(),
            contentTitle = liveChannel.channelTitle,
            userId = userId,
            qualityType = qualityType,
            playThroughMobileNetwork = playThroughMobileNetwork,
            commercializationType = commercializationType,
            userGroups = userGroups,
            playbackOrigin = playbackOrigin,
            contentType = ItemType.LCH
        )
    }

    /**
     * A null item title becomes an empty string, and both the commercialization type and the item
     * type come from the item itself.
     */
    fun createVodRequest(
        playableItem: PlayableItem,
        userId: Long,
        qualityType: VideoQuality,
        playThroughMobileNetwork: Boolean,
        userGroups: String,
        playbackOrigin: String
    ): PlaybackData {
        return buildRequest(
            contentId = playableItem.id.toString(),
            contentTitle = playableItem.title.orEmpty(),
            userId = userId,
            qualityType = qualityType,
            playThroughMobileNetwork = playThroughMobileNetwork,
            commercializationType = playableItem.commercializationType,
            userGroups = userGroups,
            playbackOrigin = playbackOrigin,
            contentType = playableItem.itemType
        )
    }
}
