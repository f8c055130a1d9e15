package com.melvero.mca.go.send2tv.error

/**
 * Error without additional data
 */
object NoAdditionalData : GrapheneError()
