package com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.data.utils.executeCommandSync
import com.melvero.mca.go.send2tv.data.utils.getDialService
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.pair.device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Launches content on the paired set-top box: the command goes to the device's DIAL service, and
 * is published on the command flow so the state polling waits for the launched content.
 */
internal class GrapheneLauncher(
    private val commandBuilder: MutableSharedFlow<CommandBuilder>,
    private val scope: CoroutineScope
) : Launcher, KoinComponent {

    /**
     * Set from the pairing state: empty while no box is paired, so launches fail.
     */
    private var dialService: Option<DIALService> = Option.empty()

    init {
        scope.launch {
            get<Pairer<ConnectableDevice>>(STBModule.NAMED_PAIRER_GRAPHENE)
                .pairingState
                .collect { state ->
                    dialService = if (state is Paired) {
                        state.device.device().getDialService()
                    } else {
                        Option.empty()
                    }
                }
        }
    }

    override suspend fun <T : CommandBuilder> launch(commandBuilder: T): Try<Unit> =
        when (val service = dialService) {
            is None -> Try { throw LauncherError("No dial service to launch content") }
            is Some -> {
                Send2TVLog.d("[GrapheneLauncher] launch $commandBuilder")
                this.commandBuilder.emit(commandBuilder)
                executeCommandSync(service.t, commandBuilder)
            }
        }
}
