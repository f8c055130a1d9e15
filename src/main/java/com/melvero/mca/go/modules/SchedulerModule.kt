package com.melvero.mca.go.modules

import androidx.lifecycle.MediatorLiveData
import app.di3.ModuleProvider
import com.melvero.mca.go.utils.network.NetworkState
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The network job's shared state: one MediatorLiveData that NetworkSchedulerService binds to its
 * source and that observers watch.
 */
object SchedulerModule : ModuleProvider {

    val networkStateQualifier = named("networkState")

    override fun module(): Module = module {
        single(networkStateQualifier) { MediatorLiveData<NetworkState>() }
    }
}
