/*
 * Asks the repository whether a profile name is free and returns its Result unchanged, with no
 * validation and no logging.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result

class CheckProfileNameUseCase(private val profileRepository: ProfileRepository) {
    /**
     * Unlike CreateProfileUseCase, empty names reach the repository unchecked.
     */
    suspend operator fun invoke(profileName: String): Result<GVPClientException, Boolean> {
        return profileRepository.isNameAvailable(profileName)
    }
}
