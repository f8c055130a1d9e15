/*
 * Pairing status that carries the display device when nothing is playing.
 */
package com.melvero.mca.go.send2tv.view.discover

import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice

class NotPlaying(val device: Send2TVDisplayDevice) : PairingStatus()
