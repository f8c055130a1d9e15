/*
 * Repeats action in an async coroutine of the given scope, waiting period milliseconds after each
 * run; there is no run-once case, and the Deferred ends only when cancelled or when action throws.
 */
package app.security

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * [Deferred] qui s'exécute à intervalle régulier dans un [CoroutineScope].
 */
@JvmName("launchPeriodicAsync")
public fun launchPeriodicAsync(
    coroutineScope: CoroutineScope, period: Long, action: suspend () -> Unit
) = coroutineScope.async {
    while (isActive) {
        action()
        delay(period)
    }
}
