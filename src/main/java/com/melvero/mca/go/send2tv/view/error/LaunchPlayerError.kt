package com.melvero.mca.go.send2tv.view.error

/**
 * Class which represents an error by launching the player
 * @param errorMessage error message
 */
class LaunchPlayerError(val errorMessage: Int) : ErrorState()
