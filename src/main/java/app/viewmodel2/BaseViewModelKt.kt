package app.viewmodel2

import app.di3.Qualifiers
import app.security.ContextHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Runs the block on the main dispatcher registered in Koin.
fun CoroutineScope.launchOnMain(block: suspend () -> Unit): Job {
    // Koin is asked for the dispatcher on every call, so whatever is registered under this
    // qualifier at that time is used.
    val dispatcher = ContextHolder.getKoin().get<CoroutineDispatcher>(
        qualifier = Qualifiers.mainDispatcherQualifier
    )
    return launch(dispatcher) {
        block()
    }
}
