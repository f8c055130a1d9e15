package com.melvero.mca.go.send2tv.utils.play

import Vq.I_2
import app.security.ContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.di3.Qualifiers.mainDispatcherQualifier

/**
 * The dispatcher comes from the root scope under mainDispatcherQualifier and is fetched on each
 * call.
 */
fun CoroutineScope.launchOnMain(block: suspend CoroutineScope.() -> Unit) {
    launch(ContextHolder.getInstance().scopeRegistry.rootScope.get<I_2>(I_2::class, mainDispatcherQualifier, null), block = block)
}

/**
 * This uses the same dispatcher lookup as launchOnMain, so both run on the same main dispatcher.
 */
suspend fun <T> withMainContext(block: suspend () -> T) =
    withContext(ContextHolder.getInstance().scopeRegistry.rootScope.get<I_2>(I_2::class, mainDispatcherQualifier, null)) { block() }
