/*
 * Registers five shared MutableStateFlow singletons in Koin, each under its own named qualifier,
 * so every consumer asking for the same qualifier gets the same flow. Four hold an Option that
 * starts empty, and the app-volume flow holds an Int that starts at -1.
 */
package com.melvero.mca.go.send2tv.di

import arrow.core.Option
import app.di3.ModuleProvider
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.qualifier.named
import org.koin.dsl.module

object DataStateModule : ModuleProvider {

    /**
     * Callers must pass these exact qualifiers, because the type alone cannot tell the two
     * Option<Any> flows or the two Option<Long> flows apart.
     */
    val NAMED_MUTABLE_PLAYSTATE = named("NAMED_MUTABLE_PLAYSTATE")
    val NAMED_MUTABLE_CONTENT = named("NAMED_MUTABLE_CONTENT")
    val NAMED_MUTABLE_VOLUME = named("NAMED_MUTABLE_VOLUME")
    val NAMED_MUTABLE_POSITION = named("NAMED_MUTABLE_POSITION")
    val NAMED_MUTABLE_VOLUME_APP = named("NAMED_MUTABLE_VOLUME_APP")

    override fun module() = module {

        single<MutableStateFlow<Option<Any>>>(qualifier = NAMED_MUTABLE_PLAYSTATE) { MutableStateFlow(value = Option.empty()) }
        single<MutableStateFlow<Option<Any>>>(qualifier = NAMED_MUTABLE_CONTENT) { MutableStateFlow(value = Option.empty()) }
        single<MutableStateFlow<Option<Long>>>(qualifier = NAMED_MUTABLE_VOLUME) { MutableStateFlow(value = Option.empty()) }
        single<MutableStateFlow<Option<Long>>>(qualifier = NAMED_MUTABLE_POSITION) { MutableStateFlow(value = Option.empty()) }
        single<MutableStateFlow<Int>>(qualifier = NAMED_MUTABLE_VOLUME_APP) { MutableStateFlow(value = -1) }
    }
}
