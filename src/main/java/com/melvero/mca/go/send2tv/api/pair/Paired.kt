/*
 * Pairing state that holds a device; two of them are equal when their devices are equal.
 */
package com.melvero.mca.go.send2tv.api.pair

internal class Paired<T>(val device: T) : PairingState<T>() {

    override fun equals(other: Any?): Boolean = other is Paired<*> && device == other.device

    override fun hashCode(): Int = Paired::class.java.simpleName.hashCode()
}
