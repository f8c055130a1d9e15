/*
 * Registers with Koin the ConnectSDK objects used to send content to a set-top box: device
 * discovery, a launcher, a pairer, a player, a configuration, a shared pairing-state flow, device
 * connections and state polling. Most are singletons, built lazily on first lookup and then
 * shared, and many of them use the same IO scope from `Qualifiers.ioScopeQualifier`. The two
 * factories build a new object on each lookup. `GrapheneStatePolling` is built from the singleton
 * pairer and configuration.
 */
package com.melvero.mca.go.send2tv.di

import android.content.Context
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.discover.connectsdk.ConnectSDKDiscoverer
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.GrapheneLauncher
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.ConnectSDKDeviceConnection
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.ConnectSDKDeviceConnectionImpl
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.GraphenePairer
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.GrapheneStatePolling
import com.melvero.mca.go.send2tv.data.pair.connectsdk.graphene.PairingOperation
import com.melvero.mca.go.send2tv.data.player.graphene.connectsdk.ConnectSDKPlayer
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.launcher.Launcher
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.repository.player.Player
import org.koin.dsl.module
import kotlinx.coroutines.flow.MutableStateFlow
import app.di3.Qualifiers
import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

object STBModule : ModuleProvider {

    /**
     * String qualifiers match by name, so callers must pass these same names to `get` to reach the
     * named definitions below.
     */
    val NAMED_DISCOVERER_DIAL : Qualifier = named("NAMED_DISCOVERER_DIAL")
    val NAMED_LAUNCHER_STB    : Qualifier = named("NAMED_LAUNCHER_STB")
    val NAMED_PAIRER_GRAPHENE : Qualifier = named("NAMED_PAIRER_GRAPHENE")
    val NAMED_PLAYER_GRAPHENE : Qualifier = named("NAMED_PLAYER_GRAPHENE")

    val NAMED_CONFIGURATOR_GRAPHENE                    : Qualifier = named("NAMED_CONFIGURATOR_GRAPHENE")
    val NAMED_MUTABLE_PAIRING_STATE_CONNECTABLEDEVICE  : Qualifier = named("NAMED_MUTABLE_PAIRING_STATE_CONNECTABLEDEVICE")

    override fun module(): Module = module {
        // Discovery uses the shared IO scope plus an unqualified error poster, which must be
        // declared in some loaded module.
        single<Discoverer<ConnectableDevice>>(NAMED_DISCOVERER_DIAL) {
            ConnectSDKDiscoverer(
                ioScope = get(Qualifiers.ioScopeQualifier),
                errorPoster = get()
            )
        }

        // `init` comes before `getInstance` so the manager is set up with the Koin-provided
        // `Context` before it is handed out, and being a single, this runs at most once per Koin
        // container.
        single<DiscoveryManager> {
            DiscoveryManager.init(
                get<Context>()
            )

            DiscoveryManager.getInstance()
        }

        // The command builder comes from `ObservableModule`'s qualifier, so that module must be
        // loaded alongside this one.
        single<Launcher>(NAMED_LAUNCHER_STB) {
            GrapheneLauncher(
                commandBuilder = get(ObservableModule.NAMED_MUTABLE_COMMANDBUILDER),
                scope = get(Qualifiers.ioScopeQualifier)
            )
        }

        // `GrapheneStatePolling` resolves this pairer by `NAMED_PAIRER_GRAPHENE`, so renaming that
        // qualifier also breaks the polling factory.
        single<Pairer<ConnectableDevice>>(NAMED_PAIRER_GRAPHENE) {
            GraphenePairer(
                graphenePlayerState = get(),
                errorPoster = get(),
                ioScope = get(Qualifiers.ioScopeQualifier)
            )
        }

        single<Player>(NAMED_PLAYER_GRAPHENE) {
            ConnectSDKPlayer(
                ioScope = get(Qualifiers.ioScopeQualifier)
            )
        }

        // The constructor's arguments are resolved by Koin, and the definition is stored under
        // `NAMED_CONFIGURATOR_GRAPHENE`, the name the polling factory asks for.
        singleOf(::GrapheneConfiguration) {
            qualifier = NAMED_CONFIGURATOR_GRAPHENE
            bind<GrapheneConfiguration>()
        }

        // A single flow, seeded as `NotPaired`, so every component injecting it reads and writes
        // the same pairing state.
        single<MutableStateFlow<PairingState<Pair<Send2TVDevice, ConnectableDevice>>>>(NAMED_MUTABLE_PAIRING_STATE_CONNECTABLEDEVICE) {
            MutableStateFlow(NotPaired())
        }

        // the pairing operation is passed in as the first factory parameter
        factory { (operation: PairingOperation) ->
            ConnectSDKDeviceConnectionImpl(
                errorPoster        = get(),
                pairingOperation = operation
            ) as ConnectSDKDeviceConnection
        }

        // A new poller is built on each lookup, yet each one shares the singleton pairer,
        // configuration and IO scope.
        factory {
            GrapheneStatePolling(
                grapheneConfiguration = get(NAMED_CONFIGURATOR_GRAPHENE),

                graphenePairer = get(NAMED_PAIRER_GRAPHENE),
                errorPoster   = get(),

                ioScope       = get(Qualifiers.ioScopeQualifier)
            )
        }
    }
}
