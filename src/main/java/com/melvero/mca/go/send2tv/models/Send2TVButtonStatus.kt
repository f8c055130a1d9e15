package com.melvero.mca.go.send2tv.models

/**
 * Enumeration of the different states associated with the Send 2 tv button.
 */
enum class Send2TVButtonStatus {
    /**
     * The connection to a Send 2 Tv2 device has not been established.
     */
    NOT_PAIRED,

    /**
     * The process to establish a connection with the Send 2 TV device has started but not yet finished.
     */
    PAIRING,

    /**
     * The connection to a Send 2 Tv2 device has been established.
     */
    PAIRED
}
