/*
 * Lets an implementer react to errors from its Send2TVError: it logs each throwable's text, then
 * hands it to the caller's block, collecting on the Koin-provided IO-qualified dispatcher.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.error.Send2TVError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.di3.Qualifiers.ioDispatcherQualifier

interface ErrorObserver : KoinComponent {
    val send2TVError: Send2TVError

    suspend fun observeError(block: suspend (value: Throwable) -> Unit) {
        // Errors are collected on the dispatcher injected by Koin
        withContext(get<CoroutineDispatcher>(ioDispatcherQualifier)) {
            // Suspends until the error flow ends or the calling coroutine is cancelled.
            send2TVError.error.collect { throwable ->
                Send2TVLog.log(throwable.toString())
                block(throwable)
            }
        }
    }
}
