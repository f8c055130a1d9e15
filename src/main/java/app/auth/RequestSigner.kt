/*
 * Contract for turning request data into a signature string or a failure.
 */
package app.auth

import arrow.core.Either

interface RequestSigner {
    fun sign(httpData: OrchestratorAuthHTTPData): Either<Throwable, String>
}
