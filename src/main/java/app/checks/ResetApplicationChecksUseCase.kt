/*
 * Clears the check state through the repository, then logs that the reset ran.
 */
package app.checks

import app.repository.appchecks.ApplicationChecksRepository
import util.log.PayTvLog

internal class ResetApplicationChecksUseCase(
    private val applicationChecksRepository: ApplicationChecksRepository
) {

    fun reset() {

        applicationChecksRepository.reset()

        PayTvLog.d("ResetApplicationChecksUseCase")
    }
}
