/*
 * Turns the pairer's pairing state into a live feed of set-top-box player state. Each time the
 * state becomes Paired, the DIAL service is looked up, a polling job collects Graphene readings,
 * and the command-builder flow is observed; any other state resets everything. Each good reading
 * whose account passes the check is pushed into the injected shared and state flows for play
 * state, content, volume, audio language, subtitle and position. Errors are posted, and Graphene
 * errors also force the pairer to unpaired. Content from the latest launch command briefly holds
 * back play-state updates that refer to other content.
 */
package com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

import arrow.core.None
import arrow.core.Option
import arrow.core.getOrElse
import arrow.core.Some
import arrow.core.Try

import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.toPlayState
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.toSend2TVPlayerContent
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.Graphene
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneAdditionalData
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.isError
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.data.utils.getGrapheneFlow
import com.melvero.mca.go.send2tv.data.utils.toLaunchCommandContent
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.GrapheneDataError
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.error.GrapheneStateError
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.error.PairingFailed
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.device
import com.melvero.mca.go.send2tv.utils.getOrDefault

import java.util.concurrent.TimeUnit

internal class GrapheneStatePolling(
	private val grapheneConfiguration: GrapheneConfiguration,
	private val graphenePairer: Pairer<ConnectableDevice>,
	private val errorPoster: ErrorPoster,
	private val ioScope: CoroutineScope
) : KoinComponent {

	/**
	 * Koin resolves each of these lazily, by its named qualifier, on first access. They are the
	 * writable sides of flows that the rest of the app observes.
	 */
	private val _playState: MutableSharedFlow<PlayState> by inject(ObservableModule.NAMED_STB_MUTABLE_PLAYSTATE)
	private val _content: MutableSharedFlow<Send2TVPlayerContent> by inject(ObservableModule.NAMED_STB_MUTABLE_PLAYABLECONTENT)
	private val _position: MutableStateFlow<Long> by inject(ObservableModule.NAMED_STB_MUTABLE_POSITION)
	private val _audioLanguage: MutableStateFlow<String> by inject(ObservableModule.NAMED_STB_MUTABLE_AUDIO_LANGUAGE)
	private val _audioVolume: MutableStateFlow<Int> by inject(ObservableModule.NAMED_STB_MUTABLE_AUDIO_VOLUME)
	private val _subtitle: MutableStateFlow<String> by inject(ObservableModule.NAMED_STB_MUTABLE_SUBTITLE)

	/**
	 * Content id taken from the last launch command. While it is Some, play state is emitted only
	 * for matching content; a timer in applyCommandLauncher resets it to empty.
	 */
	private var currentLauncherContent: Option<String> = Option.empty()
	private var pollingJob: Job? = null
	private var waitingLauncherJob: Job? = null
	/**
	 * Set by launchPolling and nulled by clear. The polling coroutine reads it when it runs, not
	 * when it is launched.
	 */
	private var dialService: DIALService? = null

	init {
		// Observation starts at construction, so ioScope must already be usable here.
		observePairer()
	}

	private fun observePairer() {
		ioScope.launch {
			// collectLatest cancels the previous block when a new state arrives. This matters
			// because launchPolling never returns while paired: it ends up collecting a
			// SharedFlow, which never completes.
			graphenePairer.pairingState.collectLatest { pairingState ->
				Send2TVLog.v { "[PairingState] $pairingState" }
				when (pairingState) {
					is Paired<*> -> launchPolling(pairingState as Paired<Pair<Send2TVDevice, ConnectableDevice>>)
					else -> clear()
				}
			}
		}
	}

	suspend fun launchPolling(paired: Paired<Pair<Send2TVDevice, ConnectableDevice>>) {
		val deviceDefaultValue = paired.device.device().getDialService()
		val device = when (deviceDefaultValue) {
			is Some -> deviceDefaultValue.t
			is None -> return Unit.apply {
				// Without a DIAL service nothing is polled: state is reset and a PairingFailed
				// error is posted instead.
				Send2TVLog.e { "[launchPolling] No DIAL service for this device" }
				clear()
				errorPoster.postError(PairingFailed("No DIAL service for this device"))
			}
		}

		dialService = device.also { Send2TVLog.v { "[launchPolling] DIAL service found" } }

		with(grapheneConfiguration) {
			// Missing settings fall back to 1 second. For example, an interval of None and a unit
			// of None give 1 and SECONDS, which become 1000 ms in convertToMillis.
			val pollingTime = pollingInterval.getOrElse { DEFAULT_POLLING_TIME }.toLong()
			val pollingTimeUnit = pollingIntervalTimeUnit.getOrElse { DEFAULT_POLLING_TIME_UNIT }
			Send2TVLog.v { "[launchPolling] polling time unit: $pollingTimeUnit" }

			// This call only launches a job and returns, so it must come first. The observer below
			// suspends indefinitely, and any code placed after it would never run.
			startGraphenePolling(
				pollingTime,
				pollingTimeUnit
			)

			startCommandLauncherObserver(
				pollingTime,
				pollingTimeUnit
			)
		}
	}

	/**
	 * Cancels polling and drops the launch hold. The waiting-launcher timer and the command
	 * observer are left running.
	 */
	internal fun clear() {
		Send2TVLog.i { "[clear]" }
		dialService = null
		currentLauncherContent = Option.empty()
		stopGraphenePolling()
	}

	private suspend fun startCommandLauncherObserver(interval: Long, timeUnit: TimeUnit) {
		// Each command resets the launch hold. Its duration is the polling interval passed in, not
		// WAITING_LAUNCHER_INTERVAL.
		get<MutableSharedFlow<CommandBuilder>>(ObservableModule.NAMED_MUTABLE_COMMANDBUILDER)
			.asSharedFlow()
			.collect { commandBuilder ->
				Send2TVLog.v { "[CommandBuilder] $commandBuilder" }
				val launcherContent = commandBuilder.toLaunchCommandContent()
				applyCommandLauncher(launcherContent, interval, timeUnit)
			}
	}

	private fun applyCommandLauncher(
		content: Option<String>,
		interval: Long = WAITING_LAUNCHER_INTERVAL,
		timeUnit: TimeUnit = DEFAULT_POLLING_TIME_UNIT
	) {
		currentLauncherContent = content
		// Cancelling the earlier timer stops it from emptying content set by this newer command. A
		// None command therefore ends the hold immediately.
		waitingLauncherJob?.cancel()
		when (content) {
			// Keep the launched content for a while, then forget it
			is Some -> {
				waitingLauncherJob = ioScope.launch {
					// With the default 1-second polling interval, the hold lasts 1000 ms.
					delay(convertToMillis(interval, timeUnit))
					currentLauncherContent = Option.empty()
				}
			}

			is None -> Unit
		}
	}

	private fun startGraphenePolling(interval: Long, timeUnit: TimeUnit) {
		// Cancelling first ensures only one polling job exists across repeated pairings.
		stopGraphenePolling()
		pollingJob = ioScope.launch {
			// If clear ran before this coroutine started, the service is null and a LauncherError
			// is posted instead.
			dialService?.let { dialService ->

				dialService.getGrapheneFlow(
					intervalMillis = convertToMillis(interval, timeUnit),
					maxRetries = MAX_ALLOWED_ERRORS,
					onError = { throwable ->
						Send2TVLog.e { "[GraphenePollingError] $throwable" }
						setGrapheneError(GrapheneStateError("There was an error getting Graphene state", Option.just(throwable)))
					}
				).collect { graphene ->
					Send2TVLog.v { "[graphene] $graphene" }
					setGraphene(graphene)
				}

			} ?: errorPoster.postError(LauncherError("No paired device"))
		}
	}

	private fun stopGraphenePolling() {
		pollingJob?.cancel()
	}

	private suspend fun setGraphene(graphene: Graphene) {
		// A reading without additional data counts as a Graphene error, so it unpairs just like a
		// polling failure.
		when (val additionalData = graphene.additionalData) {
			is Some -> {
				setGrapheneAdditionalData(additionalData.t)
			}

			is None -> {
				Send2TVLog.e { "[setGraphene] no additional data" }
				setGrapheneError(GrapheneDataError("[setGraphene] no additional data"))
			}
		}
	}

	private suspend fun setGrapheneAdditionalData(grapheneAdditionalData: GrapheneAdditionalData) {
		Send2TVLog.v { "[grapheneAdditionalData] $grapheneAdditionalData" }

		// An error reading carries its own message; when that message is absent, the fixed text is
		// used.
		if (grapheneAdditionalData.isError()) {
			val errorMessage = grapheneAdditionalData.error.getOrElse { "No error message" }
			setGrapheneError(GrapheneDataError(errorMessage))
		} else {
			refreshItems(grapheneAdditionalData)
		}
	}

	/**
	 * When reached from a polling reading, clear cancels the very job running this code, so
	 * collection stops at its next suspension point.
	 */
	private fun setGrapheneError(error: GrapheneError) {
		errorPoster.postError(error)
		graphenePairer.forceUnpaired()
		clear()
	}

	private suspend fun refreshItems(grapheneAdditionalData: GrapheneAdditionalData) {
		Send2TVLog.v { "[refreshItems] $grapheneAdditionalData" }
		// Nothing is emitted unless the account check succeeds. Only the play state is gated by
		// the launch hold; content and the values below are always published.
		checkAccount(grapheneAdditionalData.accountId) {
			sendPlayerState(grapheneAdditionalData)
			_content.emit(grapheneAdditionalData.toSend2TVPlayerContent())

			_audioVolume.value = grapheneAdditionalData.volume.getOrDefault()
			_audioLanguage.value = grapheneAdditionalData.currentAudio.getOrDefault()
			_subtitle.value = grapheneAdditionalData.currentSubtitle.getOrDefault()
			_position.value = grapheneAdditionalData.currentPosition.getOrDefault()
		}
	}

	private suspend fun checkAccount(account: Option<String>, ifSameAccount: suspend () -> Unit) {
		// A failed check posts the exception and clears polling but does not force unpairing,
		// unlike setGrapheneError.
		when (val result = grapheneConfiguration.checkValidUser(account)) {
			is Try.Failure -> result.exception.also { error ->
				Send2TVLog.e { "[AccountId] doesn't match with session id - ${error.message}" }
				errorPoster.postError(error)
				clear()
			}

			is Try.Success -> result.value.also {
				ifSameAccount()
			}
		}
	}

	private suspend fun sendPlayerState(grapheneAdditionalData: GrapheneAdditionalData) {
		grapheneAdditionalData.toPlayState().also { Send2TVLog.i { "[PlayState] $it" } }
			.also { playState ->
				applyPlayerState(grapheneAdditionalData.currentContent) {
					Send2TVLog.v { "[Sending PlayState] $playState" }
					_playState.emit(playState)
				}
			}
	}

	private suspend fun applyPlayerState(currentContent: Option<String>, block: suspend () -> Unit) {
		// With no launch hold, every play state is sent.
		when (val launcherContentValue = currentLauncherContent) {
			is None -> block()
			is Some -> {
				val launcherContent = launcherContentValue.t
				Send2TVLog.w { "[ApplyPlayState] check launcher content $currentContent, $launcherContent" }

				// A missing current content compares as an empty string. For example, with a hold
				// on "abc", a reading showing "xyz" is dropped and one showing "abc" is sent.
				if (currentContent.getOrElse { "" } == launcherContent) {
					block()
				}
			}
		}
	}

	private fun convertToMillis(interval: Long, timeUnit: TimeUnit): Long =
		timeUnit.toMillis(interval)

	companion object {
		private const val DEFAULT_POLLING_TIME: Long = 1
		private val DEFAULT_POLLING_TIME_UNIT: TimeUnit = TimeUnit.SECONDS
		private const val WAITING_LAUNCHER_INTERVAL: Long = 5
		// Passed to getGrapheneFlow as its retry limit before onError fires.
		const val MAX_ALLOWED_ERRORS = 5
	}
}
