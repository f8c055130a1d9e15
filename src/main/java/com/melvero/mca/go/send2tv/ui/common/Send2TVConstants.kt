package com.melvero.mca.go.send2tv.ui.common

/**
 * Log tag of the send-to-TV widgets.
 */
internal object Send2TVConstants {
    const val TAG = "Send2TV"
}
