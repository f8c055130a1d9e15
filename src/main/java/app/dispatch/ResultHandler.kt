/*
 * Delivers a result like the plain dispatcher, choosing onSuccess or onFailure by subtype, but
 * first wraps it in a ResultEnvelope with the listener's id, the value, the origin's timestamp,
 * count, a flag and isEnabled.
 */
package app.dispatch

import envelope.ResultEnvelope
import results.Failure
import results.Result
import results.Success

class ResultHandler(
    private val target: ResultListener,
    private val result: Result,
) : ConnectionCallback {

    private val enabled: Boolean = false

    val isEnabled: Boolean
        get() = enabled

    val count: Int = 0

    override fun dispatch() {
        val envelope = ResultEnvelope(
            target.id(),
            result.value(),
            result.origin().timestamp(),
            count,
            if(result is Success) {
                // The flag is false for a cached Success, and true for an uncached Success and for
                // anything that is not a Success.
                !(result as Success).isCached()
            } else {
                true
            },
            isEnabled
        )

        when (result) {
            is Success -> target.onSuccess(envelope)
            is Failure -> target.onFailure(envelope)
        }
    }
}
