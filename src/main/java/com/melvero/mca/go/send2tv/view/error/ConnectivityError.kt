package com.melvero.mca.go.send2tv.view.error

/**
 * Error fired when the device does not have internet access
 */
object ConnectivityError : ErrorState()
