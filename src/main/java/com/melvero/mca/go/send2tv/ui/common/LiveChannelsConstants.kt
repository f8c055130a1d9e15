package com.melvero.mca.go.send2tv.ui.common

/**
 * Log tag of the loading view shown while live channels load on the device.
 */
internal object LiveChannelsConstants {
    const val TAG = "LiveChannels"
}
