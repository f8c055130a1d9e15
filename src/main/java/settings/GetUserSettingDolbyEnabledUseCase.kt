/*
 * Turns the stored Dolby consent into a live Boolean stream: each repository emission maps ENABLED
 * to true and DISABLED to false, while UNDEFINED falls back to the injected default, and each
 * result is logged.
 */
package settings

import app.consent6.ConsentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import userSettings.UserSettingsRepository
import util.log.PayTvLog

class GetUserSettingDolbyEnabledUseCase(
    private val userSettingsRepository: UserSettingsRepository,
    private val dolbyDigitalPlusDefaultUserSetting: () -> Boolean
) {
    fun observeDolbyEnabled(): Flow<Boolean> =
        userSettingsRepository.observeDolbyEnabled().map { autoPlay ->
            when (autoPlay) {
                // The default supplier is called again on every UNDEFINED emission, so a changed
                // default shows up on the next one.
                ConsentStatus.UNDEFINED -> dolbyDigitalPlusDefaultUserSetting()
                ConsentStatus.DISABLED -> false
                ConsentStatus.ENABLED -> true
            }.also {
                PayTvLog.i { "DolbyEnabled: User Setting is ${ if(it) "" else "Not Available" }" }
            }
        }
}
