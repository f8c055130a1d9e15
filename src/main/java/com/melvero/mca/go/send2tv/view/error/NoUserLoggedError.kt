package com.melvero.mca.go.send2tv.view.error

/**
 * Class which represents the case when we are trying to play a VOD and there is
 * no user logged in the set top box
 *
 * @param deviceName device's name
 */
class NoUserLoggedError(val deviceName: String) : ErrorState()
