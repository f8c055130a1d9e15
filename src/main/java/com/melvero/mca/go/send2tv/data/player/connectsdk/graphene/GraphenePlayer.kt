/*
 * Sends playback commands to a paired device over its DIAL service. At construction it subscribes,
 * on the IO scheduler, to the Graphene pairer's pairing state: a Paired state stores that device's
 * DIAL service, and any other state clears it. Each public Player method builds a command builder
 * and hands it to launch, which runs it through executeCommandSync on the stored service, or fails
 * with PlayerError when nothing is stored. Commands therefore only succeed after a Paired state
 * has arrived.
 */
package com.melvero.mca.go.send2tv.data.player.connectsdk.graphene

import arrow.core.Option
import arrow.core.Some
import arrow.core.Try

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchSimpleLive
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.data.utils.executeCommandSync
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.PlayerError
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.device
import com.melvero.mca.go.send2tv.repository.player.Player
import com.melvero.mca.go.send2tv.utils.logger

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GraphenePlayer: Logger by logger, Player, KoinComponent {


  /***********************************************
   * Properties                                  *
   ***********************************************/

  internal val TAG = javaClass.simpleName
  @Volatile
  internal var dialService: Option<DIALService> = Option.empty()
  private val pairerDisposable: Disposable


  /***********************************************
   * Constructors                                *
   ***********************************************/

  init {
    val pairingObservable = get<Pairer<ConnectableDevice>>(STBModule.NAMED_PAIRER_GRAPHENE)
                                    .pairingState
                                    .subscribeOn(get(ObservableModule.NAMED_SCHEDULERS_IO))

    // An error ends the subscription after it is logged, and dialService keeps whatever value it
    // held at that moment.
    pairerDisposable = pairingObservable.subscribeBy(
                              onError = {
                                debug(TAG, "[pairerDisposable.onError] $it")
                                error(TAG, it)
                              },
                              onNext = { pairingState ->
                                debug(TAG, "[pairerDisposable.onNext]")
                                when (pairingState) {
                                  is Paired -> {
                                    // Each new Paired state replaces any service stored earlier.
                                    dialService = pairingState.device.device().getDialService()
                                  }
                                  else -> {
                                    clear()
                                  }
                                }
                              }
                          )
  }


  /***********************************************
   * Public methods                              *
   ***********************************************/

  override suspend fun setAudio(audio: String): Try<Unit> = launch(SetAudio().setLanguage(audio))
  /**
   * Commands with a parameter build a fresh builder per call, so values never leak between calls,
   * while Play, Pause and Stop are passed as they are rather than constructed.
   */
  override suspend fun setSubtitle(subtitle: String): Try<Unit> = launch(SetSubtitle().setLanguage(subtitle))
  override suspend fun play(): Try<Unit> = launch(Play)
  override suspend fun pause(): Try<Unit> = launch(Pause)
  override suspend fun stop(): Try<Unit>  = launch(Stop)
  override suspend fun seek(position: Long): Try<Unit> = launch(Seek().setPosition(position))
  override suspend fun startOver(channelId: String): Try<Unit> = launch(LaunchLiveStartOver().setChannelId(channelId))
  override suspend fun goToLive(channelId: String): Try<Unit> = launch(LaunchSimpleLive().setChannelId(channelId))
  override suspend fun setVolume(volume: Int): Try<Unit> = launch(SetVolume().setVolume(volume))


  /***********************************************
   * Private methods                             *
   ***********************************************/

  private suspend fun launch(commandBuilder: CommandBuilder): Try<Unit> =
    when (val service = dialService) {
      is Some -> {
        // service is a local snapshot of the volatile field, so a clear() running between the Some
        // check and this call cannot take the service away; the Try from executeCommandSync is
        // returned unchanged.
        service.t
                  .executeCommandSync(commandBuilder)
      }
      else -> Try.raise(PlayerError("No dial service to launch player command"))
    }

  /**
   * Called for every non-Paired pairing state; after it, launch fails with PlayerError until the
   * next Paired state arrives.
   */
  internal fun clear() {
    dialService = Option.empty()
  }
}
