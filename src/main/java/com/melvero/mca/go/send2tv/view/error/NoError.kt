package com.melvero.mca.go.send2tv.view.error

/**
 * Object which represents no error.
 *
 * It is the default error state
 */
object NoError : ErrorState()
