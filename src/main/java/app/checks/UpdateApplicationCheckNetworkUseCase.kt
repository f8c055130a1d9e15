/*
 * Sets only the network check: it reads the current state, changes that one field with a data
 * class copy and writes the whole state back.
 */
package app.checks

import app.repository.appchecks.ApplicationChecksRepository
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState
import com.melvero.mca.gvpclient.model.type.CheckState

internal class UpdateApplicationCheckNetworkUseCase(
    private val applicationChecksRepository: ApplicationChecksRepository,
    private val getApplicationChecksCurrentStateUseCase: GetApplicationChecksCurrentStateUseCase
) {

    suspend operator fun invoke(applicationCheckState: CheckState) {

        val currentState: ApplicationChecksState = getApplicationChecksCurrentStateUseCase()

        // Location and profiles keep the values just read; a CHECKING value here makes the
        // evaluate use case wait, and NOT_CHECKED lets it send Network again.
        applicationChecksRepository.setApplicationChecksState(
            currentState.copy(network = applicationCheckState)
        )
    }
}
