/*
 * Sends player commands to a paired TV through a DIAL service obtained from Connect SDK. When
 * constructed, it launches a coroutine in ioScope that collects the pairing state of the Pairer
 * that Koin resolves under the Graphene qualifier. A Paired state stores that device's DIAL
 * service, and any other state clears it. Each Player method builds a command builder and passes
 * it to executeCommand. executeCommand runs the command synchronously against the stored service,
 * or returns a failed Try when no service is stored, so commands issued before a Paired state
 * arrives fail.
 */
package com.melvero.mca.go.send2tv.data.player.graphene.connectsdk

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.builder.SequentialCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.contentPid
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchSimpleLive
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.data.player.graphene.commands.LaunchLiveStartOver
import com.melvero.mca.go.send2tv.data.player.graphene.commands.Pause
import com.melvero.mca.go.send2tv.data.player.graphene.commands.Play
import com.melvero.mca.go.send2tv.data.player.graphene.commands.Seek
import com.melvero.mca.go.send2tv.data.player.graphene.commands.SetAudio
import com.melvero.mca.go.send2tv.data.player.graphene.commands.SetSubtitle
import com.melvero.mca.go.send2tv.data.player.graphene.commands.SetVolume
import com.melvero.mca.go.send2tv.data.player.graphene.commands.Stop
import com.melvero.mca.go.send2tv.data.utils.executeCommandSync
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.PlayerError
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.device
import com.melvero.mca.go.send2tv.repository.player.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ConnectSDKPlayer(
    private val ioScope: CoroutineScope
) : Player, KoinComponent {

    /**
     * Holds the DIAL service of the currently paired device; it is empty until a Paired state
     * arrives and again after any other state.
     */
    private var dialService: Option<DIALService> = Option.empty()

    init {
        observePairingState()
    }

    /**
     * Drops the stored service, so later commands fail until the next Paired state.
     */
    internal fun clear() {
        dialService = Option.empty()
    }

    /**
     * Matches on a local copy so that the service checked is the same one used, even if the
     * collector replaces the field meanwhile.
     */
    private suspend fun executeCommand(commandBuilder: CommandBuilder) = when (val dialServiceTemp = dialService) {
        // Without a paired DIAL service the command fails instead of being sent
        is None -> {
            Try { throw PlayerError("No dial service to launch player command") }
        }
        is Some -> {
            // Only simple and sequential builders expose a content pid; for any other builder the
            // log line shows null.
            val contentPid = if (commandBuilder is SimpleCommandBuilder) {
                commandBuilder.contentPid
            } else if (commandBuilder is SequentialCommandBuilder){
                commandBuilder.contentPid
            } else {
                null
            }
            Send2TVLog.e { "contentPid from executeCommand: $contentPid" }
            // The result of executeCommandSync becomes the return value of every Player method
            // below.
            executeCommandSync(
                service = dialServiceTemp.t,
                commandBuilder = commandBuilder
            )
        }
    }

    private fun observePairingState() {
        // Each pairing state emitted while ioScope is active either replaces or clears the stored
        // service.
        ioScope.launch {
            get<Pairer<ConnectableDevice>>(
                qualifier = STBModule.NAMED_PAIRER_GRAPHENE
            )
                .pairingState
                .collect { state ->
                    Send2TVLog.i { "Pairing state received on ConnectSDKPlayer: $state" }
                    if (state is Paired) {
                        val device = state.device.device()
                        dialService = device.getDialService()
                    } else {
                        clear()
                    }
                }
        }
    }

    /**
     * The position is optional; when it is null, the launch command is sent without one.
     */
    override suspend fun goToLive(channelId: String, position: Long?) =
        executeCommand(
            commandBuilder = LaunchSimpleLive().apply {
                setChannelId(channelId)
                position?.let { setPosition(it) }
            }
        )

    /**
     * Pause, Play and Stop are passed as shared objects, while the other commands create a new
     * builder on each call.
     */
    override suspend fun pause() =
        executeCommand(
            commandBuilder = Pause
        )

    override suspend fun play() =
        executeCommand(
            commandBuilder = Play
        )

    override suspend fun seek(position: Long) =
        executeCommand(
            commandBuilder = Seek().setPosition(position)
        )

    override suspend fun setAudio(audio: String) =
        executeCommand(
            commandBuilder = SetAudio().setLanguage(audio)
        )

    override suspend fun setSubtitle(subtitle: String) =
        executeCommand(
            commandBuilder = SetSubtitle().setLanguage(subtitle)
        )

    override suspend fun setVolume(volume: Int) =
        executeCommand(
            commandBuilder = SetVolume().setVolume(volume)
        )

    /**
     * Start-over uses its own launch command, which takes only the channel id.
     */
    override suspend fun startOver(channelId: String) =
        executeCommand(
            commandBuilder = LaunchLiveStartOver().setChannelId(channelId)
        )

    override suspend fun stop() =
        executeCommand(
            commandBuilder = Stop
        )

}
