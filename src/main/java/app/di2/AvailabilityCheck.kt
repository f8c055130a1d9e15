/*
 * Suspending check that returns the isNoOrAnonymousSession result for the current session type,
 * ignoring nothing but needing AuthenticationRepository in scope.
 */
package app.di2

import org.koin.core.scope.Scope
import authentication.repository.AuthenticationRepository
import app.auth.isNoOrAnonymousSession

internal class AvailabilityCheck(private val scope: Scope) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        // Resolved on every invoke rather than captured at construction.
        val repo = scope.get<AuthenticationRepository>()
        return repo.getSessionType().isNoOrAnonymousSession()
    }
}
