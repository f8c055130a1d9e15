/*
 * Registers the volume observer and content launch timer as Koin singletons, so every consumer
 * gets the same instance of each, created lazily on first lookup.
 */
package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.utils.ContentLaunchTimer
import com.melvero.mca.go.send2tv.utils.listeners.VolumeObserver
import org.koin.dsl.module
import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

object UtilsModule : ModuleProvider {

    val NAMED_CONNECTIVITY_RECEIVER: Qualifier = named("NAMED_CONNECTIVITY_RECEIVER")

    override fun module(): Module = module {
        single {
            VolumeObserver()
        }
        single {
            ContentLaunchTimer()
        }

    }
}
