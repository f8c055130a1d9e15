/*
 * Builds a TimeoutPolicy by wrapping the given millisecond timeout and transport in a Timeout.
 */
package app.timeout

import app.policy.TimeoutPolicy
import app.transport.AuthTransport

class TimeoutFactory {
    fun newTimeout(
        timeoutMillis: Long,
        dispatcher: AuthTransport,
    ): TimeoutPolicy = Timeout(timeoutMillis, dispatcher)
}
