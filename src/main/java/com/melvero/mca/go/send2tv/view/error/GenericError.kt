package com.melvero.mca.go.send2tv.view.error

/**
 * Error fired when there has been a generic error
 */
object GenericError : ErrorState()
