/*
 * State for pairing in progress; any two instances are equal whatever their device.
 */
package com.melvero.mca.go.send2tv.api.pair

internal class Pairing<T>(val device: T) : PairingState<T>() {

    override fun equals(other: Any?): Boolean = other is Pairing<*>

    override fun hashCode(): Int = Pairing::class.java.simpleName.hashCode()
}
