/*
 * Starts coroutines for subclasses on an injected scope, or on viewModelScope when none is given.
 * launch and launchAndCollect use the configured dispatcher, which is Default unless overridden.
 * launchOnMain goes through the scope extension that takes the main dispatcher from Koin.
 */
package app.viewmodel2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.koin.androidx.scope.ScopeViewModel

abstract class BaseViewModel(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val coroutineScope: CoroutineScope? = null
) : ScopeViewModel() {

    fun launch(block: suspend () -> Unit): Job {
        val scope = coroutineScope ?: viewModelScope
        return scope.launch(dispatcher) {
            block()
        }
    }

    fun <T> launchAndCollect(flow: Flow<T>, body: suspend (T) -> Unit) {
        val scope = coroutineScope ?: viewModelScope
        scope.launch(dispatcher) {
            flow.collect(body)
        }
    }

    fun launchOnMain(block: suspend () -> Unit): Job {
        val scope = coroutineScope ?: viewModelScope
        return scope.launchOnMain { block() }
    }

    override fun onCleared() {
        // Only an injected scope is cancelled here, because the ViewModel framework cancels
        // viewModelScope itself on clear.
        coroutineScope?.cancel()
        super.onCleared()
    }

}
