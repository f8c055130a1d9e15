package com.melvero.mca.go.send2tv.view.discover

/**
 * Status of the current pairing.
 */
sealed class PairingStatus
