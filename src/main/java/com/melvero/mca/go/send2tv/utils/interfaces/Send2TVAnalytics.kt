/*
 * Analytics hooks for the list of discovered devices and for a device becoming paired or unpaired.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

import com.melvero.mca.go.send2tv.models.AnalyticsSend2TVDevice

interface Send2TVAnalytics {
    fun onSend2TVDiscoverList(deviceList: List<AnalyticsSend2TVDevice>)
    fun onSend2TVPairedStatus(analyticsDevice: AnalyticsSend2TVDevice)
    fun onSend2TVUnpairedStatus(analyticsDevice: AnalyticsSend2TVDevice)
}
