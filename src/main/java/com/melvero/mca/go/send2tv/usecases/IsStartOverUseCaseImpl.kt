/*
 * Decides whether start-over is offered for a live channel set beforehand. The callback invoke
 * answers synchronously, and the suspend invoke wraps it to return the answer. Pairing state picks
 * a device-typed channel check or the channel's own flag, and either can be widened by advanced
 * CDN start-over.
 */
package com.melvero.mca.go.send2tv.usecases

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.LiveChannel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.component.inject

class IsStartOverUseCaseImpl: IsStartOverUseCase, KoinComponent {
  /**
   * The injected properties below resolve from the global Koin context through this override.
   */
  override fun getKoin(): Koin = GlobalContext.get()

  /**
   * Empty until setLiveChannel is called, and invoking in that state yields false.
   */
  private var liveChannel: Option<LiveChannel> = Option.empty()

  private val send2TVPairing : Send2TVPairing by inject()
  private val send2TVPlay : Send2TVPlay by inject()

  /**
   * Read once at construction, so later pairing changes don't reach it.
   */
  val remoteType: Option<RemoteType> = send2TVPairing.currentPairedDeviceType

  override fun setLiveChannel(liveChannel: LiveChannel): IsStartOverUseCaseImpl {
    this.liveChannel = Option.just(liveChannel)
    return this
  }

  /**
   * The callback form always calls back exactly once before returning, so this resumes once.
   */
  override suspend operator fun invoke(): Boolean {
    return suspendCoroutine<Boolean> { continuation ->
      invoke { isStartOver -> continuation.resume(isStartOver) }
    }
  }

  override operator fun invoke(isStartOver: (Boolean) -> Unit) {
    isStartOver(
      when (liveChannel) {
        is None -> None
        is Some -> {
          val liveChannel = (liveChannel as Some<LiveChannel>).t
          // Needs both the channel flag and a positive window, so a window of 0 turns it off.
          val advancedStartOver =
              liveChannel.isAdvancedCDNServices && PayTVConfiguration.getStartOverWindow() > 0
          Some(
            when {
              // While paired, advanced CDN start-over only applies to CC devices
              send2TVPairing.isConnected ->
                liveChannel.isStartOverEnabled(send2TVPlay.deviceType) || (isCC(remoteType) && advancedStartOver)
              else -> liveChannel.isStartOver || advancedStartOver
            }
          )
        }
      }.getOrElse { false }
    )
  }
}
