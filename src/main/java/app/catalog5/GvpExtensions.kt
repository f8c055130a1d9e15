/*
 * Bridges suspend code to callback-style APIs and adds a few small helpers. Each launch helper
 * gets the main and IO dispatchers from Koin through ContextHolder. It runs the block on IO inside
 * the given scope, then hands the outcome to the callback on main. A null scope means the block
 * never runs.
 */
package app.catalog5

import app.config.ListCallback
import app.config.PagedList
import app.config.ResultCallback
import app.config.SingleCallback
import app.di3.Qualifiers
import app.error.GVPClientException
import app.security.ContextHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

fun <T : Any> T?.isNotNull(): Boolean {
    return this != null
}

/**
 * A Success page is unpacked into list, count, offset and limit for onSuccess, and a Failure
 * passes its error to onError.
 */
fun <T> launchToCallback(
    block: suspend () -> app.result.Result<GVPClientException, PagedList<T>>,
    callback: ListCallback<T>, scope: CoroutineScope?
) {
    if (scope != null) {
        scope.launch(ContextHolder.getKoin().get<CoroutineDispatcher>(Qualifiers.MAIN)) {
            when (val result = withContext(ContextHolder.getKoin().get<CoroutineDispatcher>(Qualifiers.IO)) { block() }) {
                is app.result.Result.Success -> callback.onSuccess(
                    result.value.list, result.value.count, result.value.offset, result.value.limit
                )
                is app.result.Result.Failure -> callback.onError(result.error)
            }
        }
    } else {
        // This error is reported at once on the calling thread, because no coroutine is started.
        callback.onError(GVPClientException("Scope missing"))
    }
}

fun <T> launchToCallbackTyped(
    block: suspend () -> app.result.Result<GVPClientException, T>,
    callback: ResultCallback<T>, scope: CoroutineScope?
) {
    if (scope != null) {

        scope.launch(ContextHolder.getKoin().get<CoroutineDispatcher>(Qualifiers.MAIN)) {
            when (val result = withContext(ContextHolder.getKoin().get<CoroutineDispatcher>(Qualifiers.IO)) { block() }) {
                is app.result.Result.Success -> callback.onSuccess(result.value)
                is app.result.Result.Failure -> callback.onError(result.error)
            }
        }
    } else {
        callback.onError(GVPClientException("Scope missing"))
    }
}

/**
 * There is no error path here: a null scope skips the block entirely and a null callback discards
 * the result.
 */
fun <T> launchToCallbackNullable(
    block: suspend () -> T,
    callback: SingleCallback<T>?, scope: CoroutineScope?
) {
    if (scope != null) {
        scope.launch(ContextHolder.getKoin().get<CoroutineDispatcher>(Qualifiers.MAIN)) {
            val result = withContext(ContextHolder.getKoin().get<CoroutineDispatcher>(Qualifiers.IO)) { block() }
            callback?.onSuccess(result)
        }
    }
}

@Deprecated("Deprecated")
fun <T> launchToCallbackOnMain(
    block: suspend () -> T,
    callback: SingleCallback<T>?, scope: CoroutineScope?
) {
    if (scope != null) {
        // This starts in the scope's own context and switches to main only for the callback, while
        // the other helpers launch on main directly.
        scope.launch {
            val result = withContext(ContextHolder.getKoin().get<CoroutineDispatcher>(Qualifiers.IO)) { block() }
            withContext(ContextHolder.getKoin().get<CoroutineDispatcher>(Qualifiers.MAIN)) {
                callback?.onSuccess(result)
            }
        }
    }
}

fun <T> CancellableContinuation<T>.resumeIfActive(t: T) {
    // Checking isActive skips continuations already resumed or cancelled, since a second resume
    // would throw IllegalStateException.
    if (isActive) {
        resume(t)
    }
}

/**
 * For example, 1999 becomes 19.99, but as a binary Double some results are not exact.
 */
fun Int.centsToDecimal(): Double {
    return this.toDouble() / 100.0
}
