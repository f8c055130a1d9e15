package com.melvero.mca.go.send2tv.ui.common

import androidx.lifecycle.viewModelScope
import app.security.ContextHolder
import app.di3.Qualifiers.ioDispatcherQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.scope.ScopeViewModel

/**
 * The IO dispatcher is resolved from ContextHolder at construction unless one is passed in. Both
 * launch helpers run on it, so UI work inside a block has to switch threads itself.
 */
abstract class BaseScopedViewModel(private val externalScope: CoroutineScope, private val ioDispatcher: CoroutineDispatcher = ContextHolder.instance.get<CoroutineDispatcher>(ioDispatcherQualifier)) : ScopeViewModel() {

    /**
     * Run within an external scope, escaping the viewModelScope used on onClear
     */
    fun launchExternalScope(block: suspend () -> Unit): Job = externalScope.launch(ioDispatcher) { block() }

    /**
     * Launches a coroutine in the default view model scope and uses the io dispatcher as default
     */
    fun launchViewModelScope(block: suspend () -> Unit): Job = viewModelScope.launch(ioDispatcher) { block() }
}
