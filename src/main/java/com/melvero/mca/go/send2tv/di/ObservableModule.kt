/*
 * Registers this feature's services and the shared flows they communicate through in a Koin
 * module. Each service is a singleton exposed through its interface, with discovering given the IO
 * dispatcher and pairing and play given the IO scope under their qualifiers. The flows are
 * singletons keyed by the qualifiers below, so every component resolving the same qualifier shares
 * one instance, and none is created until first requested.
 */
package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscoveringImpl
import com.melvero.mca.go.send2tv.utils.error.Send2TVError
import com.melvero.mca.go.send2tv.utils.error.Send2TVErrorImpl
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunchImpl
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairImpl
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairingImpl
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlayImpl
import arrow.core.Option
import app.di3.ModuleProvider
import app.di3.Qualifiers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module

/**
 * Module used to declare instances in di
 */
object ObservableModule : ModuleProvider {
    /**
     * Several flow definitions share the same type, so these qualifiers are the only thing telling
     * them apart; a consumer must resolve a flow with the matching qualifier to get the shared
     * instance.
     */
    val NAMED_MUTABLE_ERROR = qualifier("NAMED_MUTABLE_ERROR")
    val NAMED_MUTABLE_COMMANDBUILDER = qualifier("NAMED_MUTABLE_COMMANDBUILDER")

    val NAMED_STB_MUTABLE_PLAYABLECONTENT = qualifier("NAMED_STB_MUTABLE_PLAYABLECONTENT")
    val NAMED_STB_MUTABLE_PLAYSTATE = qualifier("NAMED_STB_MUTABLE_PLAYSTATE")
    val NAMED_STB_MUTABLE_POSITION = qualifier("NAMED_STB_MUTABLE_POSITION")
    val NAMED_STB_MUTABLE_AUDIO_LANGUAGE = qualifier("NAMED_STB_MUTABLE_AUDIO_LANGUAGE")
    val NAMED_STB_MUTABLE_AUDIO_VOLUME = qualifier("NAMED_STB_MUTABLE_AUDIO_VOLUME")
    val NAMED_STB_MUTABLE_SUBTITLE = qualifier("NAMED_STB_MUTABLE_SUBTITLE")

    val NAMED_MUTABLE_OPTION_PLAYER = qualifier("NAMED_MUTABLE_OPTION_PLAYER")
    val NAMED_MUTABLE_OPTION_LAUNCHER = qualifier("NAMED_MUTABLE_OPTION_LAUNCHER")
    val NAMED_OPTION_PAIRER = qualifier("NAMED_OPTION_PAIRER")

    /**
     * Builds a new Module from the definitions below on each call.
     */
    override fun module(): Module {
        return module {
            singleOf(::Send2TVErrorImpl) { bind<Send2TVError>() }
            singleOf(::Send2TVPairImpl) { bind<Send2TVPair>() }
            // The explicit lambdas are used where a constructor argument has to be resolved under
            // a qualifier, which the constructor-reference form above cannot express.
            single<Send2TVDiscovering> { Send2TVDiscoveringImpl(get(), get(Qualifiers.ioDispatcherQualifier)) }
            single<Send2TVPairing> { Send2TVPairingImpl(get(), get(), get(), get(Qualifiers.ioScopeQualifier)) }
            single<Send2TVPlay> { Send2TVPlayImpl(get(), get(), get(), get(Qualifiers.ioScopeQualifier)) }
            singleOf(::Send2TVLaunchImpl) { bind<Send2TVLaunch>() }

            // Observables
            single(
                qualifier = NAMED_MUTABLE_ERROR,
                createdAtStart = false,
                definition = { MutableSharedFlow<Any>(replay = 0) },
            )
            // With replay at zero, an emission reaches only collectors active at that moment, and
            // a later subscriber receives nothing emitted before it started collecting.
            single(
                qualifier = NAMED_MUTABLE_COMMANDBUILDER,
                createdAtStart = false,
                definition = { MutableSharedFlow<Any>(replay = 0) },
            )

            // Mutable States
            single(
                createdAtStart = false,
                qualifier = NAMED_STB_MUTABLE_PLAYABLECONTENT,
                definition = { MutableSharedFlow<Any>(replay = 0) },
            )
            single(
                createdAtStart = false,
                qualifier = NAMED_STB_MUTABLE_PLAYSTATE,
                definition = { MutableSharedFlow<Any>(replay = 0) },
            )
            // Position starts at -1L, while volume and language start at -1 as Int. As state flows
            // they hold only the latest value and skip an assignment equal to the current one, so
            // setting -1 again emits nothing to collectors.
            single(
                createdAtStart = false,
                qualifier = NAMED_STB_MUTABLE_POSITION,
                definition = { MutableStateFlow(-1L) },
            )
            single(
                createdAtStart = false,
                qualifier = NAMED_STB_MUTABLE_AUDIO_VOLUME,
                definition = { MutableStateFlow(-1) },
            )
            single(
                createdAtStart = false,
                qualifier = NAMED_STB_MUTABLE_AUDIO_LANGUAGE,
                definition = { MutableStateFlow(-1) },
            )
            single(
                createdAtStart = false,
                qualifier = NAMED_STB_MUTABLE_SUBTITLE,
                definition = { MutableStateFlow("") },
            )

            // The player, launcher and pairer holders start as an empty Option, so a reader sees
            // nothing until some component stores a value. Because the element type is Any,
            // readers have to cast what they take out.
            single(
                createdAtStart = false,
                qualifier = NAMED_MUTABLE_OPTION_PLAYER,
                definition = { MutableStateFlow(Option.empty<Any>()) },
            )

            single(
                createdAtStart = false,
                qualifier = NAMED_MUTABLE_OPTION_LAUNCHER,
                definition = { MutableStateFlow(Option.empty<Any>()) },
            )

            single(
                createdAtStart = false,
                qualifier = NAMED_OPTION_PAIRER,
                definition = { MutableStateFlow(Option.empty<Any>()) },
            )
        }
    }
}
