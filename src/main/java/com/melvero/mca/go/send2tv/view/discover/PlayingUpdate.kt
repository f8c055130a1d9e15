/*
 * Pairing status that carries only a new title, without any device.
 */
package com.melvero.mca.go.send2tv.view.discover

class PlayingUpdate(val title: String) : PairingStatus()
