/*
 * Converts a pairing state whose device is a pair with an extra value into one carrying a
 * Send2TVDevice, applying send2TV for Pairing and Paired and building a fresh NotPaired.
 */
package com.melvero.mca.go.send2tv.repository.utils

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.repository.pair.send2TV

internal fun PairingState<Pair<Send2TVDevice, Any>>.toPairingStateSend2TVDevice(): PairingState<Send2TVDevice> =
    when (this) {
        is Pairing -> Pairing(device.send2TV())
        is Paired -> Paired(device.send2TV())
        is NotPaired -> NotPaired()
    }
