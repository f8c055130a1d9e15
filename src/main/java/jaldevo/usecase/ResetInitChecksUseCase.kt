/*
 * Marks the local init-checks store as stored when called.
 */
package jaldevo.usecase

import session.local.LocalStore

class ResetInitChecksUseCase(
    private val initChecksRepository: LocalStore
) {
    fun resetInitChecks() = initChecksRepository.markStored()
}
