/*
 * Data-free singleton pairing status used as a plain waiting marker.
 */
package com.melvero.mca.go.send2tv.view.discover

object Waiting : PairingStatus()
