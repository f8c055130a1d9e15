package com.melvero.mca.go.send2tv.view.error

/**
 * Class which represents the case when we are trying to play a VOD and the
 * current logged user is different from the one registered in the set top box
 *
 * @param deviceName device's name
 */
class DifferentUserLoggedError(val deviceName: String) : ErrorState()
