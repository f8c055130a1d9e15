/*
 * Passes the repository's check-event flow straight through to callers.
 */
package app.checks

import app.repository.appchecks.ApplicationChecksRepository
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import kotlinx.coroutines.flow.Flow

internal class ObserveApplicationCheckEventsUseCase(
    private val applicationChecksRepository: ApplicationChecksRepository
) {

    fun events(): Flow<ApplicationCheckEvent> {
        // These are the events that EvaluateApplicationChecksStateUseCase sends through
        // sendApplicationCheckEvent.
        return applicationChecksRepository.applicationCheckEvents
    }
}
