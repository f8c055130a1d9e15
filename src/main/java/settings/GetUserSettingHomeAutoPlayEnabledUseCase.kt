/*
 * Reads the home autoplay consent once and maps it to a Boolean: ENABLED is true, DISABLED is
 * false, and UNDEFINED asks the injected default.
 */
package settings

import app.consent6.ConsentStatus
import userSettings.UserSettingsRepository
import util.log.PayTvLog

class GetUserSettingHomeAutoPlayEnabledUseCase(
    private val isDefaultHomeAutoplayUserSettingEnabled: () -> Boolean,
    private val userSettingsRepository: UserSettingsRepository
) {
    suspend operator fun invoke(): Boolean {
        val autoPlay = userSettingsRepository.getHomeAutoPlay()
        return when (autoPlay) {
            // The supplier is called on each invocation, not captured once at construction.
            ConsentStatus.UNDEFINED -> isDefaultHomeAutoplayUserSettingEnabled()
            ConsentStatus.DISABLED -> false
            ConsentStatus.ENABLED -> true
        }.also {
            PayTvLog.i { "HomeAutoPlay: User Setting is ${ if(it) "" else "Not Available" }" }
        }
    }
}
