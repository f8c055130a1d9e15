/*
 * Registers a Koin factory that builds a PlaybackService as a PlaybackRepositoryImpl, pulling the
 * heartbeat and authentication repositories from the resolving scope and running its I/O on
 * Dispatchers.IO.
 */
package app.di2

import app.config2.GvpConfigFacade
import app.datasource.PlaybackHeartbeatRepository
import app.di3.ModuleProvider
import app.playback5.PlaybackRepositoryImpl
import app.playback5.PlaybackService
import authentication.repository.AuthenticationRepository
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import kotlinx.coroutines.Dispatchers

internal object ClientModule : ModuleProvider {
    override fun module(): Module = module {

        // Being a factory, every injection gets a fresh PlaybackRepositoryImpl around whatever
        // repositories the scope resolves at that time.
        factory { createService(this, it) }
    }

    private fun createService(
        scope: Scope,
        params: ParametersHolder
    ): PlaybackService {

        val playbackHeartbeatRepository: PlaybackHeartbeatRepository = scope.get()
        val authenticationRepository: AuthenticationRepository = scope.get()

        return PlaybackRepositoryImpl(
            playbackNetworkDataSource = playbackHeartbeatRepository,
            authenticationRepository = authenticationRepository,
            playbackHeartbeatInterval = { GvpConfigFacade.getHeartBeatRate().toString() },
            ioDispatcher = Dispatchers.IO
        )
    }


    private fun getVersion(): String {
        return GvpConfigFacade.settings.appVersion().toString()
    }
}
