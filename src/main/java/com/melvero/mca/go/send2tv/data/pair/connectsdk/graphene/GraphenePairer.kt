/*
 * Pairs with a set-top box over a ConnectSDK DIAL connection and publishes progress as a pairing
 * state flow. pair runs its steps in a fixed order: performConnection opens the DIAL service and
 * emits Pairing, connect sends the Connect command, checkUserAccount checks the account data, and
 * finishPairing installs the player and launcher and then emits Paired. The dialService and
 * grapheneStatePolling fields carry state between these steps, and clear empties them. unpair acts
 * only when the state is Paired: it sends Stop and Disconnect, closes the device connection, and
 * empties the shared player and launcher flows. Failures are posted to ErrorPoster and the state
 * returns to NotPaired.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

import arrow.core.Option
import arrow.core.Try
import arrow.core.some
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.Pairing
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.api.playerState.GraphenePlayerState
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.player.graphene.commands.Connect
import com.melvero.mca.go.send2tv.data.player.graphene.commands.Disconnect
import com.melvero.mca.go.send2tv.data.player.graphene.commands.Stop
import com.melvero.mca.go.send2tv.data.utils.checkAndSetDeviceAndAccount
import com.melvero.mca.go.send2tv.data.utils.executeCommandSync
import com.melvero.mca.go.send2tv.data.utils.getGrapheneSync
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.error.UnpairingFailed
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.send2TV
import com.melvero.mca.go.send2tv.repository.player.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Implementation of [Pairer] for managing pairing with devices using the ConnectSDK and Graphene protocol.
 *
 * This class handles the pairing, unpairing, and state management of devices, and ensures
 * appropriate error handling and state propagation. It uses the [DIALService] for device communication
 * and resolves its collaborators through the STBModule and ObservableModule qualifiers.
 *
 * Dependencies:
 * - [GraphenePlayerState]: Player state that is reset when the device is unpaired.
 * - [ErrorPoster]: Handles error notifications related to pairing and connection operations.
 * - [CoroutineScope]: Used to run the forced unpairing.
 */
internal class GraphenePairer(
  private val graphenePlayerState: GraphenePlayerState,
  private val errorPoster: ErrorPoster,
  private val ioScope: CoroutineScope,
) : Pairer<ConnectableDevice>, KoinComponent {

  /**
   * Resolved by Koin under a named qualifier on first access. In this class only emitState writes
   * it, and unpair reads its current value.
   */
  private val _pairingState: MutableStateFlow<PairingState<Pair<Send2TVDevice, ConnectableDevice>>> by inject(STBModule.NAMED_MUTABLE_PAIRING_STATE_CONNECTABLEDEVICE)

  /**
   * Read-only view of the same flow, so callers cannot push states themselves.
   */
  override val pairingState: Flow<PairingState<Pair<Send2TVDevice, ConnectableDevice>>> by lazy { _pairingState.asStateFlow() }

  /**
   * Empty until performConnection stores a connected service during pairing. While it is empty,
   * connect, checkUserAccount and disconnect return a posted failure instead of running; clear
   * empties it again.
   */
  private var dialService: Option<DIALService> = Option.empty()
  /**
   * Set by finishPairing and emptied by clear; nothing else in this class reads it.
   */
  private var grapheneStatePolling: Option<GrapheneStatePolling> = Option.empty()

  // The DIAL service is disconnected when the account check fails.
  private suspend fun checkUserAccount(): Try<Unit> {
    Send2TVLog.networkManagement("checkUserAccount")
    // fold can return early from inside the lambda here. Wrapping postAndThrow in Try makes that
    // early return a Try value rather than something that escapes the function.
    val localService = dialService.fold(
      { return Try { errorPoster.postAndThrow(PairingFailed("No dial service")) } },
      { it },
    )
    // Reads the Graphene data synchronously and passes its additionalData to the configuration's
    // account check. A failed check disconnects the service, but dialService keeps its value until
    // clear runs.
    return localService.getGrapheneSync().flatMap { graphene ->
      get<GrapheneConfiguration>(STBModule.NAMED_CONFIGURATOR_GRAPHENE)
        .checkAdditionalDataAccountId(graphene.additionalData)
        .also { result -> result.fold({ localService.disconnect() }, {}) }
    }
  }

  override fun forceUnpaired() {
    // Fire-and-forget: the Try from unpair is dropped, since unpair already posts its own errors
    // and emits NotPaired.
    ioScope.launch { unpair() }
  }

  private suspend fun clear() {
    Send2TVLog.networkManagement("clear")
    dialService = Option.empty()
    grapheneStatePolling = Option.empty()
    // Reverses setCurrentPlayer and setCurrentLauncher by putting both shared flows back to empty.
    get<MutableStateFlow<Option<Player>>>(ObservableModule.NAMED_MUTABLE_OPTION_PLAYER).value = Option.empty()
    get<MutableStateFlow<Option<Launcher>>>(ObservableModule.NAMED_MUTABLE_OPTION_LAUNCHER).value = Option.empty()
    graphenePlayerState.reset()
  }

  @Throws(GrapheneError::class)
  private suspend fun connect(): Try<Unit> {
    Send2TVLog.networkManagement("connect")
    val localService = dialService.fold(
      { return Try { errorPoster.postAndThrow(PairingFailed("No dial service")) } },
      { it },
    )
    // A left result from the device and account check becomes a Failure, so Connect is not sent.
    // Any failure, including a failed Connect, disconnects the service.
    return Connect.checkAndSetDeviceAndAccount()
      .fold({ Try.Failure(it) }, { executeCommandSync(localService, Connect) })
      .also { result -> result.fold({ localService.disconnect() }, {}) }
  }

  private suspend fun disconnect(): Try<Unit> {
    Send2TVLog.networkManagement("disconnect")
    val localService = dialService.fold(
      { return Try { errorPoster.postAndThrow(UnpairingFailed("No dial service")) } },
      { it },
    )
    // The outcomes of this disconnect and of the Stop command are discarded. Only the Disconnect
    // command's Try is returned.
    Try { localService.disconnect() }
    executeCommandSync(localService, Stop)
    val result = executeCommandSync(localService, Disconnect)
    Send2TVLog.networkManagement("disconnected")
    return result
  }

  private fun emitState(state: PairingState<Pair<Send2TVDevice, ConnectableDevice>>) {
    Send2TVLog.networkManagement(state.toString())
    _pairingState.value = state
  }

  private suspend fun finishPairing(device: Send2TVDevice) {
    // Polling, player and launcher are all set before Paired is emitted below, so they are already
    // in place when the state changes.
    setStatePolling()
    setCurrentPlayer()
    setCurrentLauncher()

    // getValue throws if the discoverer's map has no entry for the device. Because pair calls this
    // inside Try, that case becomes a Failure and ends in NotPaired.
    val connectableDevice = get<Discoverer<ConnectableDevice>>(STBModule.NAMED_DISCOVERER_DIAL).mapDevices.getValue(device)
    emitState(Paired(device to connectableDevice))
    Send2TVLog.networkConnection("$device associates with $connectableDevice")
  }

  private fun setCurrentLauncher() {
    Send2TVLog.networkManagement("setCurrentLauncher")

    val currentLauncher = get<Launcher>(STBModule.NAMED_LAUNCHER_STB).some()
    get<MutableStateFlow<Option<Launcher>>>(ObservableModule.NAMED_MUTABLE_OPTION_LAUNCHER).value = currentLauncher
  }

  private fun setCurrentPlayer() {
    Send2TVLog.networkManagement("setCurrentPlayer")

    val currentPlayer = get<Player>(STBModule.NAMED_PLAYER_GRAPHENE).some()
    get<MutableStateFlow<Option<Player>>>(ObservableModule.NAMED_MUTABLE_OPTION_PLAYER).value = currentPlayer
  }

  private fun setStatePolling() {
    Send2TVLog.networkManagement("setStatePolling")

    // Resolved without a qualifier, unlike the other lookups in this class.
    grapheneStatePolling = get<GrapheneStatePolling>().some()
  }

  // Any failure is posted and the state goes back to NotPaired.
  @Throws(GrapheneError::class)
  override suspend fun pair(device: Send2TVDevice): Try<Unit> {
    Send2TVLog.networkConnection(device.toString())
    // Each step runs only if the previous one succeeded. For example, if connect fails,
    // checkUserAccount and finishPairing are skipped, and the block below posts the error and
    // emits NotPaired.
    return performConnection(device, PairingOperation.PAIRING).fold({ Try.Failure(it) }, {
      connect().fold({ Try.Failure(it) }, {
        checkUserAccount().fold({ Try.Failure(it) }, { Try { finishPairing(device) } })
      })
    }).also { result ->
      result.fold(
        { error ->
          Send2TVLog.networkManagement(error.toString())
          errorPoster.postError(error)
          emitState(NotPaired())
        },
        {},
      )
    }
  }

  override suspend fun unpair(): Try<Unit> {
    Send2TVLog.networkManagement("${_pairingState.value::class.simpleName}")
    val pairingState = _pairingState.value
    // Only a Paired state leads to disconnection. Any other state is just logged and yields a
    // Success.
    val result = if (pairingState is Paired) {
      Send2TVLog.networkManagement(pairingState.device.toString())
      // If disconnect succeeds, the UNPAIRING connection below emits NotPaired itself. Its failure
      // is posted but does not fail unpair, and clear runs in both cases.
      disconnect().fold({ Try.Failure(it) }, { Try {
        // Turns the stored pair back into the Send2TVDevice that performConnection uses as the key
        // for its map lookup.
        val pairedConnectableDevice = pairingState.device.send2TV()
        performConnection(pairedConnectableDevice, PairingOperation.UNPAIRING).fold(
          { error ->
            Send2TVLog.networkManagement("performConnection failed")
            // A null message becomes an empty string, and the original error is attached as the
            // cause.
            errorPoster.postError(UnpairingFailed(error.message.orEmpty(), error.some()))
            emitState(NotPaired())
          },
          {},
        )
        clear()
      } }).also { unpaired ->
        unpaired.fold(
          { error ->
            Send2TVLog.networkManagement("disconnect failed")
            // Reached when disconnect fails or when anything in the success block throws. Because
            // clear can run here a second time, it has to tolerate already-empty values.
            clear()
            errorPoster.postError(UnpairingFailed(error.message.orEmpty(), error.some()))
            emitState(NotPaired())
          },
          {},
        )
      }
    } else {
      Try { Send2TVLog.networkManagement(pairingState.toString()) }
    }
    Send2TVLog.networkManagement("${_pairingState.value::class.simpleName}")
    return result
  }

  /**
   * The Try also catches the getValue lookup, so a device missing from the discoverer's map
   * becomes a Failure.
   */
  private suspend fun performConnection(device: Send2TVDevice, operation: PairingOperation): Try<Unit> = Try {
    Send2TVLog.networkConnection(device.toString())
    Send2TVLog.networkConnection(operation.toString())
    val connectableDevice = get<Discoverer<ConnectableDevice>>(STBModule.NAMED_DISCOVERER_DIAL).mapDevices.getValue(device)
    when (operation) {
      PairingOperation.PAIRING -> {
        // Emitted before the connection attempt, so observers see Pairing while it is in progress.
        emitState(Pairing(device to connectableDevice))
        // The connection result, converted with toOption, becomes dialService, which the later
        // pairing steps depend on.
        dialService = get<ConnectSDKDeviceConnection> { parametersOf(operation) }.connect(connectableDevice).toOption()
      }

      PairingOperation.UNPAIRING -> {
        // NotPaired is emitted before the device connection is closed, whatever the result of that
        // close.
        emitState(NotPaired())
        get<ConnectSDKDeviceConnection> { parametersOf(operation) }.disconnect()
      }
    }
  }
}
