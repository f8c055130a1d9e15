/*
 * Chooses whether a ready device counts as pairing success or unpairing failure.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

internal enum class PairingOperation { PAIRING, UNPAIRING }
