/*
 * Saves the Dolby flag to the repository as ENABLED or DISABLED consent; it never writes
 * UNDEFINED, which is the value that makes the getter use its default.
 */
package settings

import app.consent6.ConsentStatus
import userSettings.UserSettingsRepository
import util.log.PayTvLog

class SetDolbyEnabledUseCase(private val userSettingsRepository: UserSettingsRepository) {

    suspend operator fun invoke(enabled: Boolean) {
        PayTvLog.i { "HomeAutoPlay: Setting enabled to $enabled" }
        val consentStatus = if (enabled) ConsentStatus.ENABLED else ConsentStatus.DISABLED
        userSettingsRepository.setDolbyEnabled(consentStatus)
    }
}
