/*
 * Connects a Connect SDK device and blocks the caller until the device's listener callbacks give
 * either a DIAL service or an error. connect moves this listener from any earlier device onto the
 * new one. It then suspends inside runBlocking with its continuation stored in
 * waitForConnectedDevice. onDeviceReady or onConnectionFailed later resumes that continuation and
 * empties it. currentConnectedDevice is set only when a device reports ready, and clear()
 * disconnects and detaches it. The pairingOperation fixed at construction decides whether a ready
 * device counts as success (PAIRING) or as a failure to report (UNPAIRING).
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

import org.koin.core.component.KoinComponent
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.service.DIALService
import com.connectsdk.service.DeviceService
import com.connectsdk.service.command.ServiceCommandError
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.Send2TVException
import com.melvero.mca.go.send2tv.error.UnpairingFailed
import com.melvero.mca.go.send2tv.log.Send2TVLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking

internal class ConnectSDKDeviceConnectionImpl(
    private val errorPoster: ErrorPoster,
    private val pairingOperation: PairingOperation
) : ConnectSDKDeviceConnection, ConnectableDeviceListener, KoinComponent {

    /**
     * Set only in onDeviceReady and emptied by clear(); None means no device is currently held.
     */
    private var currentConnectedDevice: Option<ConnectableDevice> =
        Option.empty()
    /**
     * Continuation of the pending connect call; every callback path that resumes it empties it
     * afterwards, so the call is resumed at most once.
     */
    private var waitForConnectedDevice: Option<Continuation<DIALService>> =
        Option.empty()

    /**
     * Disconnects and detaches the held device so its later callbacks stop reaching this object;
     * it leaves waitForConnectedDevice untouched.
     */
    private fun clear() {
        Send2TVLog.v {
            "Connect SDK G1 pairing - clean"
        }
        when (val connectableDevice = currentConnectedDevice) {
            is None -> {}
            is Some -> {
                connectableDevice.t.disconnect()
                connectableDevice.t.removeListener(this)
            }
        }
        currentConnectedDevice = Option.empty()
    }

    /**
     * The continuation is stored before device.connect() runs, so a callback fired during connect
     * already finds it. An exception passed to resumeWithException is rethrown here and caught by
     * Try, giving a Failure; resume gives a Success holding the service.
     */
    private suspend fun connectAndWaitForDialService(device: ConnectableDevice): Try<DIALService> = Try {
        Send2TVLog.d {
            "Connect SDK G1 pairing - connect and wait for DIAL service"
        }

        // Resumed from onDeviceReady or onConnectionFailed
        suspendCoroutine<DIALService> { continuation ->
            waitForConnectedDevice = Option.just(continuation)

            device.connect()
        }
    }

    /**
     * Looks up the device's DIAL service and logs it, posting a LauncherError when there is none;
     * it does not resume the waiting continuation.
     */
    private fun setDialService(connectableDevice: ConnectableDevice) {
        Send2TVLog.v {
            "Connect SDK G1 pairing - get dial service for device $connectableDevice"
        }

        val dialService = connectableDevice.getDialService()

        when (dialService) {
            is None -> {
                errorPoster.postError(LauncherError("Cast DIALService exception"))
            }

            is Some -> {
                dialService.t
            }

        }
        Send2TVLog.v {
            "Connect SDK G1 pairing - dialService $dialService"
        }
    }

    /**
     * In PAIRING mode a ready device settles the waiting connect call: Success with its DIAL
     * service, or PairingFailed when the device has none. With no call waiting, it only logs and
     * posts errors.
     */
    private fun whenPairingDeviceReady(device: ConnectableDevice?) {
        if (device != null) {
            Send2TVLog.v {
                "Connect SDK G1 pairing - pairing device ready, $device"
            }

            setDialService(connectableDevice = device)

            when (val continuation = waitForConnectedDevice) {
                is None -> {
                    Unit
                }

                is Some -> {
                    // The service is looked up a second time here, so a device without one
                    // produces both the LauncherError above and this PairingFailed.
                    when (val dialService = device.getDialService()) {
                        is None -> {
                            continuation.t.resumeWithException(PairingFailed("Empty DIAL service"))
                        }

                        is Some -> {
                            continuation.t.resume(dialService.t)
                        }
                    }
                }
            }
        } else {
            // A null device resolves no waiting call; the continuation is dropped below without
            // being resumed.
            errorPoster.postError(PairingFailed("Connectable device is null"))

            clear()
        }

        // Reached on every path, including the null-device branch.
        waitForConnectedDevice = Option.empty()
    }

    override fun connect(device: ConnectableDevice): Try<DIALService> {
        Send2TVLog.v {
            "Connect SDK G1 pairing - connect to device $device"
        }

        when (val connectableDevice = currentConnectedDevice) {
            is None -> {}
            is Some -> {
                // Only the listener is removed; the earlier device stays connected and stays in
                // currentConnectedDevice until another onDeviceReady replaces it.
                connectableDevice.t.removeListener(this@ConnectSDKDeviceConnectionImpl)
            }
        }

        device.addListener(this@ConnectSDKDeviceConnectionImpl)
        device.setPairingType(null)

        return runBlocking {
            connectAndWaitForDialService(device = device)
        }
    }

    /**
     * Does nothing when no device has reported ready.
     */
    override fun disconnect() {
        Send2TVLog.v {
            "Connect SDK G1 pairing - disconnect $currentConnectedDevice"
        }

        when (val connectableDevice = currentConnectedDevice) {
            is None -> {}
            is Some -> {
                val device = connectableDevice.t

                clear()
            }
        }
    }

    override fun onCapabilityUpdated(
        device: ConnectableDevice?,
        added: List<String?>?,
        removed: List<String?>?
    ) {
        Send2TVLog.v {
            "Connect SDK G1 pairing - Capability updated, device:$device, " +
                    ", added: $added, removed: $removed, currentConnectedDevice: $currentConnectedDevice"
        }
    }

    override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {
        Send2TVLog.v {
            "Connect SDK G1 pairing - Connection failed for device $device, " +
                    "waitForConnectedDevice: $waitForConnectedDevice"
        }

        // The error type follows the operation; a null SDK error becomes None.
        val exception: Send2TVException = when (pairingOperation) {
            PairingOperation.PAIRING -> {
                PairingFailed(
                    "Connection failed for device $device",
                    Option.fromNullable(error)
                )
            }

            PairingOperation.UNPAIRING -> {
                UnpairingFailed(
                    "Connection failed for device $device",
                    Option.fromNullable(error)
                )
            }
        }

        errorPoster.postError(exception)

        // The device is cleared in both branches, and a waiting connect call fails with the same
        // exception that was posted.
        when (val continuation = waitForConnectedDevice) {
            is None -> {
                clear()
            }

            is Some -> {
                continuation.t.resumeWithException(exception)
                waitForConnectedDevice = Option.empty()

                clear()
            }
        }
    }

    /**
     * Clears the device but does not resume a waiting connect call.
     */
    override fun onDeviceDisconnected(device: ConnectableDevice?) {
        Send2TVLog.v {
            "Connect SDK G1 pairing - Device disconnected, $device"
        }
        clear()
    }

    override fun onDeviceReady(device: ConnectableDevice?) {
        Send2TVLog.v {
            "Connect SDK G1 pairing - Device ready to use, $device for operation $pairingOperation"
        }

        // Recorded before branching so that clear() in either branch can disconnect it; a null
        // device stores None.
        currentConnectedDevice = Option.fromNullable(device)

        when (pairingOperation) {
            PairingOperation.PAIRING -> {
                whenPairingDeviceReady(device)
            }

            // During unpairing a ready device is unexpected. It is disconnected at once, and a
            // waiting connect call returns Failure with UnpairingFailed.
            PairingOperation.UNPAIRING -> {
                clear()

                val exception = UnpairingFailed("Device $device ready when unpairing, ignoring")
                errorPoster.postError(exception)

                when (val continuation = waitForConnectedDevice) {
                    is None -> {}
                    is Some -> {
                        continuation.t.resumeWithException(exception)
                    }
                }
                waitForConnectedDevice = Option.empty()
            }
        }
    }

    /**
     * Only logs; no pairing response is sent and no waiting continuation is resumed.
     */
    override fun onPairingRequired(
        device: ConnectableDevice?,
        service: DeviceService?,
        pairingType: DeviceService.PairingType?
    ) {
        Send2TVLog.v {
            "Connect SDK G1 pairing - Pairing required, device:$device, " +
                    "service:$service, pairingType: $pairingType, " +
                    "currentConnectedDevice: $currentConnectedDevice"
        }
    }
}
