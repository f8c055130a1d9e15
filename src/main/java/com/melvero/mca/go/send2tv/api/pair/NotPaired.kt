package com.melvero.mca.go.send2tv.api.pair

internal class NotPaired<T> : PairingState<T>() {

    /**
     * No device is held, so any two NotPaired states are equal.
     */
    override fun equals(other: Any?): Boolean = other is NotPaired<*>

    override fun hashCode(): Int = NotPaired::class.java.simpleName.hashCode()
}
