/*
 * Exposes the repository's StateFlow directly, so a collector gets the current state first and
 * then later updates.
 */
package app.checks

import app.repository.appchecks.ApplicationChecksRepository
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState
import kotlinx.coroutines.flow.StateFlow

internal class ObserveApplicationChecksStateUseCase(
    private val applicationChecksRepository: ApplicationChecksRepository
) {

    fun state(): StateFlow<ApplicationChecksState> {
        // Updates come from setApplicationChecksState in the Update use cases.
        return applicationChecksRepository.applicationChecksState
    }
}
