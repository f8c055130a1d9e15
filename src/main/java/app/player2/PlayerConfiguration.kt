/*
 * Extension functions that fill a PlayerConfigBuilder in two stages. applyDefaults sets the
 * account, cookies, autoplay, provider order, tracking and custom dimension. applyVideoSource maps
 * a VideoSource onto applyPlaybackData, which copies the playback details and finishes with the
 * optional origin.
 */
package app.player2

import android.content.Context
import android.os.Bundle
import app.analytics7.AnalyticsResources
import app.playback.PlaybackData
import app.playback.VideoSource
import app.player.StreamInfo
import com.melvero.mca.playerlib.PlayerConfigBuilder

/**
 * Returns the same builder through apply, so it can be chained inline, as in a constructor
 * argument.
 */
internal fun PlayerConfigBuilder.applyDefaults(
    context: Context,
    accountId: String?,
) = apply {
    setAccountId(accountId ?: "YOUR_ACCOUNT_CODE")
    setCookiesEnabled(context.resources.getBoolean(AnalyticsResources.cookiesEnabledRes))
    setAutoPlayEnabled(true)
    // Moves that provider entry to index 0. Removing it first keeps it from appearing twice, and
    // it is added even if it was absent. Nothing happens when providers is null.
    providers?.let { list ->
        list.remove("Telefonica")
        list.add(0, "Telefonica")
    }
    setTrackingEnabled(true)
    setCustomDimensions(arrayListOf("content.customDimension.12"))
}

internal fun PlayerConfigBuilder.applyVideoSource(videoSource: VideoSource) {
    // Live is true only when the playback type equals StreamInfo.LIVE. Missing DRM data or custom
    // data gives an empty transaction id.
    applyPlaybackData(
        url = videoSource.url,
        isLive = videoSource.playbackType == StreamInfo.LIVE,
        transaction = videoSource.drmData?.customData.orEmpty(),
        data = videoSource.playbackData,
    )
}

internal fun PlayerConfigBuilder.applyPlaybackData(
    url: String,
    isLive: Boolean,
    transaction: String,
    data: PlaybackData,
) {
    setUser(data.user)
    setTransactionId(transaction)
    setContentId(data.contentId)
    setTitle(data.title)
    setUrl(url)
    setLive(isLive)
    setMetadata(
        Bundle().apply {
            putString("contentId", data.contentId)
            putString("sessionId", data.sessionId)
            putBundle(
                "device",
                Bundle().apply {
                    putString("system", data.system)
                    putString("model", data.model)
                    putString("type", data.deviceType)
                },
            )
        },
    )
    setType(data.type)
    setSystem(data.system)
    setModel(data.model)
    setInstanceId(data.instanceId)
    setQualityType(data.qualityType.name)
    setDravitroEnv(data.dravitroEnv)
    setDeviceType(data.deviceType)
    setVersion(data.version)
    setConnection(data.connection)
    setCommercializationType(data.commercializationType.toString())
    setItemType(data.itemType.toString())
    setAnalyticsUserId(null)
    setUserGroups(data.userGroups)
    setAnalyticsSessionId(null)
    applyPlaybackOrigin(data.playbackOrigin)
}

/**
 * Only applies the playback origin when present.
 */
internal fun PlayerConfigBuilder.applyPlaybackOrigin(playbackOrigin: String?) {
    playbackOrigin?.let { setPlaybackOrigin(it) }
}
