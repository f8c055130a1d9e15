/*
 * Registers the send-to-TV repository implementations as Koin singletons, each bound to its api
 * interface so consumers depend only on that interface. The discoverer draws on other modules:
 * DIAL and Chromecast discoverers come through named qualifiers from STBModule and
 * ChromecastModule, and the ErrorPoster comes from ErrorModule.
 */
package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.discover.Send2TVDiscoverer
import com.melvero.mca.go.send2tv.api.launcher.Send2TVLauncher
import com.melvero.mca.go.send2tv.api.pair.Send2TVPairer
import com.melvero.mca.go.send2tv.api.player.Send2TVPlayer
import com.melvero.mca.go.send2tv.api.playerState.GraphenePlayerState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.repository.configurator.Send2TVConfiguratorImpl
import com.melvero.mca.go.send2tv.repository.discover.Send2TVDiscovererImpl
import com.melvero.mca.go.send2tv.repository.launcher.Send2TVLauncherImpl
import com.melvero.mca.go.send2tv.repository.pair.Send2TVPairerImpl
import com.melvero.mca.go.send2tv.repository.player.Send2TVPlayerImpl
import com.melvero.mca.go.send2tv.repository.playerState.GraphenePlayerStateImpl
import com.melvero.mca.go.send2tv.repository.playerState.Send2TVPlayerStateImpl
import app.di3.ModuleProvider
import app.di3.Qualifiers
import org.koin.dsl.module

object RepositoryModule : ModuleProvider {

    override fun module() = module {

        // Koin resolves these four inputs only when the discoverer is first requested, so a
        // missing definition fails at that point rather than at load time.
        single<Send2TVDiscoverer> {
            Send2TVDiscovererImpl(
                dialDiscoverer = get(STBModule.NAMED_DISCOVERER_DIAL),
                ccDiscoverer = get(ChromecastModule.NAMED_DISCOVERER_CC),
                connectionStateMonitor = get(),
                errorPoster = get(),
            )
        }

        // The pairer is the only one here that takes a coroutine dispatcher, resolved through the
        // shared IO qualifier.
        single<Send2TVPairer> {
            Send2TVPairerImpl(
                ioDispatcher = get(qualifier = Qualifiers.ioDispatcherQualifier),
            )
        }

        single<Send2TVConfigurator> {
            Send2TVConfiguratorImpl(
                appConfig = get(),
            )
        }

        // The launcher, the player and both player-state singletons have no dependencies, so they
        // are constructed directly.
        single<Send2TVLauncher> {
            Send2TVLauncherImpl()
        }

        single<Send2TVPlayer> {
            Send2TVPlayerImpl()
        }

        single<Send2TVPlayerState> {
            Send2TVPlayerStateImpl()
        }

        single<GraphenePlayerState> {
            GraphenePlayerStateImpl()
        }
    }
}
