package dolby

import kotlinx.coroutines.flow.first
import settings.GetUserSettingDolbyEnabledUseCase

/**
 * Use case to get the status of Dolby Digital Plus, if it is supported by the device and activated by the user setting
 */
class DolbyDigitalPlusActivation(
    private val dolbyDigitalPlusCanBeActivatedUseCase: DolbyDigitalPlusAvailability,
    private val getUserSettingDolbyEnabledUseCase: GetUserSettingDolbyEnabledUseCase
) {
    /** true if dolby digital plus is activated */
    suspend fun isActivated(): Boolean = if (dolbyDigitalPlusCanBeActivatedUseCase.isAvailable()) {
        getUserSettingDolbyEnabledUseCase.observeDolbyEnabled().first()
    } else false
}
