/*
 * Gives a one-time snapshot of the check state for use cases that need to read it before acting.
 */
package app.checks

import app.repository.appchecks.ApplicationChecksRepository
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState
import kotlinx.coroutines.flow.first

internal class GetApplicationChecksCurrentStateUseCase(
    private val applicationChecksRepository: ApplicationChecksRepository
) {

    suspend operator fun invoke(): ApplicationChecksState {
        // The flow is a StateFlow, which always holds a value, so first() returns the current
        // state without waiting for a change.
        return applicationChecksRepository.applicationChecksState.first()
    }
}
