/*
 * Pairing status variant that carries a single display device.
 */
package com.melvero.mca.go.send2tv.view.discover

import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice

class PairingView(val device: Send2TVDisplayDevice) : PairingStatus()
