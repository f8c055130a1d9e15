/*
 * Routes pairing to the set-top box or Chromecast pairer by device type, on the IO dispatcher, and
 * unpairs the pairer that is not in NotPaired. pairingState merges both pairers' state flows and
 * converts every state into one of Send2TVDevice.
 */
package com.melvero.mca.go.send2tv.repository.pair

import arrow.core.Try
import com.connectsdk.device.ConnectableDevice
import com.google.android.gms.cast.CastDevice
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import com.melvero.mca.go.send2tv.di.ChromecastModule
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.repository.utils.toPairingStateSend2TVDevice
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Pairs through the pairer of the device's type (set-top box or Chromecast) and reports the
 * pairing state of both, as Send2TVDevice states.
 */
internal class Send2TVPairerImpl(
    private val ioDispatcher: CoroutineDispatcher
) : Send2TVPairer, KoinComponent {

    /**
     * Resolved on first use by the same qualifier that GrapheneLauncher looks up.
     */
    private val graphenePairer: Pairer<ConnectableDevice> by inject(STBModule.NAMED_PAIRER_GRAPHENE)
    private val chromeCastPairer: Pairer<CastDevice> by inject(ChromecastModule.NAMED_PAIRER_CC)

    /**
     * The when has no else, so RemoteType has just these two cases and a new one needs a branch
     * here.
     */
    private fun pairerFor(type: RemoteType): Pairer<*> = when (type) {
        RemoteType.STB -> graphenePairer
        RemoteType.CHROMECAST -> chromeCastPairer
    }

    @Throws(GrapheneError::class, PairingFailed::class)
    override suspend fun pair(device: Send2TVDevice): Try<Unit> = withContext(ioDispatcher) {
        // Any GrapheneError or PairingFailed comes from the chosen pairer.
        pairerFor(device.type).pair(device)
    }

    /**
     * Unpairs the pairer whose device is paired or being paired; with none, there is nothing to do.
     */
    override suspend fun unpair(): Try<Unit> = withContext(ioDispatcher) {
        // Reads each pairer's current state with first(); the set-top box is checked before
        // Chromecast, so if both are paired only it is unpaired. Example: box NotPaired,
        // Chromecast Paired unpairs the Chromecast; both NotPaired returns a successful Try.
        listOf(graphenePairer, chromeCastPairer)
            .firstOrNull { it.pairingState.first() !is NotPaired }
            ?.unpair()
            ?: Try.just(Unit)
    }

    /**
     * Built once, on first access; the unchecked cast assumes every state carries a pair of a
     * Send2TVDevice and the native device, which toPairingStateSend2TVDevice then turns into a
     * Send2TVDevice state.
     */
    @Suppress("UNCHECKED_CAST")
    override val pairingState: Flow<PairingState<Send2TVDevice>> by lazy {
        (graphenePairer.pairingState mergeWith chromeCastPairer.pairingState)
            .map { (it as PairingState<Pair<Send2TVDevice, Any>>).toPairingStateSend2TVDevice() }
    }
}
