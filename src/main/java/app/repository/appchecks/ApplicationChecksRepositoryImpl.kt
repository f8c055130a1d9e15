/*
 * Implements the checks repository by passing every member through to one ApplicationChecksStore.
 * The state, the events and any reset all live in that store, and the repository keeps no state of
 * its own.
 */
package app.repository.appchecks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import app.data.ApplicationChecksStore
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState

class ApplicationChecksRepositoryImpl (
    private val applicationChecksLocalDataSource: ApplicationChecksStore
): ApplicationChecksRepository {

    /**
     * Both flow properties are read from the store once, at construction. The repository exposes
     * those same references and does not wrap them.
     */
    override val applicationChecksState: StateFlow<ApplicationChecksState>  = applicationChecksLocalDataSource.checksState
    override val applicationCheckEvents: Flow<ApplicationCheckEvent> = applicationChecksLocalDataSource.applicationCheckEvents

    override fun reset() {
        applicationChecksLocalDataSource.clearChecks()
    }
    /**
     * Whether a sent event later appears on applicationCheckEvents is decided by the store's
     * handleCheckEvent.
     */
    override suspend fun sendApplicationCheckEvent(applicationCheckEvent: ApplicationCheckEvent) {
        applicationChecksLocalDataSource.handleCheckEvent(applicationCheckEvent)
    }

    override fun setApplicationChecksState(applicationChecksState: ApplicationChecksState) {
        applicationChecksLocalDataSource.setChecksState(applicationChecksState)
    }

}
