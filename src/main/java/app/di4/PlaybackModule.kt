package app.di4

import app.bitrate.BitrateLimiter
import app.bitrate.BitrateLimiterImpl
import app.bitrate.StreamBitrateResolver
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.config2.GvpConfigFacade
import app.playback.PlaybackConfiguration
import app.playback.PlaybackConfigurationFactory
import app.playback5.PlaybackService
import app.playback5.PlaybackRepositoryImpl
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

object PlaybackModule : ModuleProvider {

    override fun module(): Module = module {
        // One instance per Koin container, under its interface type; the heartbeat interval is
        // read from the configuration on each heartbeat, and the work runs on the IO dispatcher.
        single<PlaybackService> {
            PlaybackRepositoryImpl(get(), get(), { GvpConfigFacade.getHeartBeatRate().toString() }, get(Qualifiers.ioDispatcherQualifier))
        }

        singleOf(::BitrateLimiterImpl) { bind<BitrateLimiter>() }

        // Bound only by its concrete class, so it must be requested as StreamBitrateResolver.
        singleOf(::StreamBitrateResolver)

        // The player's configuration for VoD (recordings too) and for live, built from the GVP
        // configuration each time it is read.
        single<() -> PlaybackConfiguration>(PlaybackConfigKeys.vodPlaybackConfig) { { PlaybackConfigurationFactory.create(isLive = false) } }
        single<() -> PlaybackConfiguration>(PlaybackConfigKeys.livePlaybackConfig) { { PlaybackConfigurationFactory.create(isLive = true) } }
    }
}
