/*
 * Data-free singleton pairing status that marks a not-playing update.
 */
package com.melvero.mca.go.send2tv.view.discover

object NotPlayingUpdate : PairingStatus()
