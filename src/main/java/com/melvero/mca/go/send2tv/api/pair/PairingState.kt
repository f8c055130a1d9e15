/*
 * Sealed base of the pairing states; Pairing and Paired extend it.
 */
package com.melvero.mca.go.send2tv.api.pair

sealed class PairingState<T>
