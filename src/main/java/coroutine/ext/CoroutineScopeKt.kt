/*
 * Scope helpers: one cancels only the child jobs so the scope stays usable, the other cancels the
 * whole scope.
 */
@file:JvmName("CoroutineScopeExtKt")

package coroutine.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

fun CoroutineScope.cancelChildren() {
    coroutineContext.cancelChildren()
}

fun CoroutineScope.cancelScope() {
    this.cancel()
}
