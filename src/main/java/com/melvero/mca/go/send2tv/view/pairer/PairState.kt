/*
 * Names the three pairing states, declared in order: not paired, pairing, paired.
 */
package com.melvero.mca.go.send2tv.view.pairer

enum class PairState {
    NOT_PAIRED,
    PAIRING,
    PAIRED
}
