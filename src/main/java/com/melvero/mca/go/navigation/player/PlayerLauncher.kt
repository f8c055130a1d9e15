package com.melvero.mca.go.navigation.player

import app.analytics2.Breadcrumb
import banner.LiveScheduleRouter
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.MediaType
import navigation.PlaybackLauncher

/** Starts playback in the app's own player, through the app's playback and live routes. */
object PlayerLauncher {

    fun playVod(item: PlayableItem, mediaType: MediaType, trackId: String, uxReference: String, eventType: AnalyticsEventType) =
        PlaybackLauncher.launch(item, mediaType, false, Breadcrumb(trackId = trackId, uxReference = uxReference, eventType = eventType))

    /**
     * The channel opens in its live player the way every live route opens it
     * (LiveScheduleRouter.openChannel), which starts a fresh breadcrumb and always plays full screen.
     */
    fun playLive(channelId: Long, trackId: String, uxReference: String, fullScreen: Boolean, eventType: AnalyticsEventType) =
        LiveScheduleRouter.openChannel(channelId)
}
