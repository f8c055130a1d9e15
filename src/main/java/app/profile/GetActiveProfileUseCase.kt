/*
 * Returns the repository's active profile directly. A null result passes through without wrapping
 * or logging.
 */
package app.profile

import com.melvero.mca.gvpclient.model.app.Profile
import app.profiles2.ProfileRepository

class GetActiveProfileUseCase(private val profileRepository: ProfileRepository) {
    suspend operator fun invoke(): Profile? {
        return profileRepository.getActiveProfile()
    }
}
