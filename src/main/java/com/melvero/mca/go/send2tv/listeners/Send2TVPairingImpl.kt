/*
 * Tracks the pairing state of a Send2TV device and republishes it, together with the current
 * device and its remote type. At construction it subscribes on the IO scheduler to the pairer's
 * state stream. Each emission first sends analytics by comparing it with the previous state, then
 * pushes it into a BehaviorSubject, then updates the current device, whose setter also updates the
 * device type. Transitions of STB devices also update the player's STB state. launchCommand uses
 * the stored type to run either a Chromecast or an STB action.
 */
package com.melvero.mca.go.send2tv.listeners

import android.content.Context

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import arrow.core.toOption

import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.go.analytics.tracker.Analytics
import com.melvero.mca.go.di.AppContainer
import com.melvero.mca.go.di.AppKoinHolder
import com.melvero.mca.go.player.control.state.PlayerPosition
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.analytics.toAnaliticsSend2TVDevice
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.discover.isSTB
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class Send2TVPairingImpl : LoggerSend2TV, Send2TVPairing, KoinComponent {

    private val TAG = javaClass.simpleName

    /**
     * Injected as a Try, so a failure to obtain Send2TV is turned into a NotPaired state in
     * getSend2TVPairingState instead of being thrown.
     */
    private val send2TV: Try<Send2TV> by inject(qualifier = AppContainer.NAMED_SEND2TV)

    /**
     * Starts as NotPaired, so subscribers and the first analytics comparison always get a non-null
     * previous state.
     */
    private val pairingStateSubject = BehaviorSubject.createDefault<PairingState<Send2TVDevice>>(NotPaired())
    override val pairingState: BehaviorSubject<PairingState<Send2TVDevice>>
        get() = pairingStateSubject

    // Keeps the device type in sync with the paired device
    override var currentPairedDevice: Option<Send2TVDevice> = Option.empty()
        set(value) {
            field = value
            // A Some device gives its type through toOption, and an empty device gives None, so
            // the type is cleared whenever the device is.
            currentPairedDeviceType = if (value is Some) value.t.type.toOption() else None
        }

    /**
     * Normally written only by the currentPairedDevice setter, which keeps it matched to the
     * device.
     */
    override var currentPairedDeviceType: Option<RemoteType> = None

    private fun getSend2TVPairingState(): Observable<PairingState<Send2TVDevice>> =
            send2TV.flatMap { it.pairer() }
                    .map { it.pairingState }
                    .fold(
                            {
                                // If Send2TV or its pairer cannot be obtained, the error is logged
                                // and a single NotPaired is emitted instead of an error.
                                log(it)
                                Observable.just(NotPaired())
                            },
                            {
                                it
                            }
                    )

    /**
     * An error from the stream clears the current device but leaves pairingState at its last
     * emitted value.
     */
    private fun observeSend2TVPairing() =
            getSend2TVPairingState()
                    .subscribeOn(get(AppKoinHolder.NAMED_SCHEDULER_IO))
                    .subscribeBy(
                            onError = {
                                currentPairedDevice = Option.empty()
                            },
                            onNext = {
                                sendPairingAnalytics(it, pairingStateSubject.value)
                                pairingStateSubject.onNext(it)
                                // STB devices also update the player's remote state
                                currentPairedDevice = when (it) {
                                    is NotPaired -> {
                                        // Reads the device before it is replaced, so the STB check
                                        // applies to the device that is being unpaired.
                                        currentPairedDevice.orNull()?.type?.let { remoteType ->
                                            if (remoteType.isSTB()) {
                                                PlayerPosition.updateStbState(2)
                                            }
                                        }
                                        Option.empty()
                                    }
                                    is Pairing  -> {
                                        // NotPaired, Pairing and Paired each pass a different
                                        // value to updateStbState, and only Paired also calls
                                        // onStbPaired.
                                        if (it.device.type.isSTB()) {
                                            PlayerPosition.updateStbState(3)
                                        }

                                        Option.just(it.device)
                                    }
                                    is Paired   -> {
                                        if (it.device.type.isSTB()) {
                                            PlayerPosition.updateStbState(4)
                                            PlayerPosition.onStbPaired()
                                        }

                                        Option.just(it.device)
                                    }
                                }
                            }

                    )

    init {
        observeSend2TVPairing()
    }


    /**
     * Picks the action from the stored device type, not from the pairing state, and any result of
     * ccCommand or stbCommand is discarded.
     */
    override fun launchCommand(ccCommand: () -> Any, stbCommand: () -> Any, noCommand: () -> Unit){
        currentPairedDeviceType.fold({
            log("[${TAG}] launchCommand.onFail There is no type defined")
            noCommand()
        }, {
            when (it) {
                RemoteType.CHROMECAST -> ccCommand()
                RemoteType.STB -> stbCommand()
            }
        })
    }

    /**
     * old is the subject's value before the update. Unpaired is tracked only for Paired to
     * NotPaired, so Pairing to NotPaired tracks nothing. Paired is tracked on every Paired
     * emission, including a repeated one.
     */
    internal fun sendPairingAnalytics(state: PairingState<Send2TVDevice>, old: PairingState<Send2TVDevice>?) {
        log("[$TAG.sendPairingAnalytics] ${state::class.java.simpleName}")
        when (state) {
            is NotPaired -> when (old) {
                is Paired ->
                    Analytics.trackEvent(AnalyticsEventType.BROWSE_SEND2TV_UNPAIRED, get<Context>(), old.device.toAnaliticsSend2TVDevice())
            }
            is Paired    ->
                Analytics.trackEvent(AnalyticsEventType.BROWSE_SEND2TV_PAIRED, get<Context>(), state.device.toAnaliticsSend2TVDevice())
        }
    }

    override val isConnected: Boolean
        get() {
            // True whenever a device is stored, which includes the Pairing state as well as
            // Paired.
            return !currentPairedDevice.isEmpty()
        }

}
