/*
 * Forwards send-to-TV discovery and pairing events to the shared analytics tracker and holds no
 * state of its own, so each call maps straight to one tracker call.
 */
package com.melvero.mca.go.send2tv.configuration

import analytics.browse.AnalyticsTracker

import com.melvero.mca.go.send2tv.models.AnalyticsSend2TVDevice
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVAnalytics
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

import org.koin.core.component.KoinComponent

class Send2TVAnalyticsImpl : Send2TVAnalytics, KoinComponent {
    /**
     * The whole discovered list goes out in one call rather than one event per device.
     */
    override fun onSend2TVDiscoverList(deviceList: List<AnalyticsSend2TVDevice>) {
        AnalyticsTracker.sendSend2TvDeviceList(deviceList)
    }

    /**
     * Paired and unpaired events use the same tracker method and differ only in the event type
     * passed.
     */
    override fun onSend2TVPairedStatus(analyticsDevice: AnalyticsSend2TVDevice) {
        AnalyticsTracker.sendSend2TvDevice(AnalyticsEventType.BROWSE_SEND2TV_PAIRED, analyticsDevice)
    }

    override fun onSend2TVUnpairedStatus(analyticsDevice: AnalyticsSend2TVDevice) {
        AnalyticsTracker.sendSend2TvDevice(AnalyticsEventType.BROWSE_SEND2TV_UNPAIRED, analyticsDevice)
    }
}
