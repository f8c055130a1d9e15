/*
 * Stores a checkbox value as a consent status: true becomes ENABLED, false becomes DISABLED, and
 * the result is saved through the user settings repository.
 */
package settings

import app.consent6.ConsentStatus
import userSettings.UserSettingsRepository
import util.log.PayTvLog

class SetDolbyEnabledCheckedUseCase(
    private val userSettingsRepository: UserSettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        PayTvLog.i { "Setting Dolby Enabled checkbox to '$enabled'" }
        val consentStatus = when(enabled) {
            true -> ConsentStatus.ENABLED
            false -> ConsentStatus.DISABLED
        }
        userSettingsRepository.setHomeAutoPlay(consentStatus)
    }
}
