/*
 * Returns the repository's profile Result directly. Unlike most profile use cases here, it logs
 * nothing.
 */
package app.profile

import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Profile

class GetProfileUseCase(private val profileRepository: ProfileRepository) {
    suspend operator fun invoke(): Result<GVPClientException, Profile> {
        return profileRepository.getProfile()
    }
}
