package com.melvero.mca.go.send2tv.view.error

/**
 * Class which represents an error by unpairing the device
 * @param deviceName device's name
 */
class LogoutError(val deviceName: String) : ErrorState()
