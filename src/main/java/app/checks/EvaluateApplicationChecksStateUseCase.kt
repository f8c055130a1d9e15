/*
 * Reads the current check state once and, unless any check is in CHECKING, asks the repository to
 * start the first check still NOT_CHECKED, in the fixed order network, location, profiles.
 */
package app.checks

import app.repository.appchecks.ApplicationChecksRepository
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.type.CheckState
import util.log.PayTvLog

internal class EvaluateApplicationChecksStateUseCase(
    private val applicationChecksRepository: ApplicationChecksRepository,
    private val getApplicationChecksCurrentStateUseCase: GetApplicationChecksCurrentStateUseCase
) {

    suspend operator fun invoke() {

        val currentState = getApplicationChecksCurrentStateUseCase()

        PayTvLog.d("EvaluateApplicationChecksStateUseCase: $currentState")

        if (listOf(currentState.network, currentState.location, currentState.profiles).any { it == CheckState.CHECKING }) {
            // a check is still running, wait for it to finish
        } else when {
            // At most one event is sent per call: with network in any other state and both
            // location and profiles NOT_CHECKED, only Location is sent, and profiles waits for a
            // later call.
            currentState.network == CheckState.NOT_CHECKED -> applicationChecksRepository.sendApplicationCheckEvent(ApplicationCheckEvent.Network)
            currentState.location == CheckState.NOT_CHECKED -> applicationChecksRepository.sendApplicationCheckEvent(ApplicationCheckEvent.Location)
            currentState.profiles == CheckState.NOT_CHECKED -> applicationChecksRepository.sendApplicationCheckEvent(ApplicationCheckEvent.Profiles)
        }
    }
}
