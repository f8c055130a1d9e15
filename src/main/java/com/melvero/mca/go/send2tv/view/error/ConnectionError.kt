package com.melvero.mca.go.send2tv.view.error

/**
 * Class which represents a connection error by a device
 * @param deviceName device's name
 */
class ConnectionError(val deviceName: String) : ErrorState()
