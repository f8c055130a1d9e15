/*
 * Looks up the action for an external distributor by name, lower-casing the name before querying
 * the authentication repository.
 */
package app.usecases.authentication

import app.error.GVPClientException
import app.result.Result
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.app.ExternalDistributorAction
import java.util.Locale

class GetExternalDistributorActionUseCase(
    private val authenticationRepository: AuthenticationRepository
) {
    suspend operator fun invoke(
        distributor: String
    ): Result<GVPClientException, ExternalDistributorAction> {
        val distributorLowered = distributor.lowercase(Locale.getDefault())
        return authenticationRepository.fetchExternalDistributorAction(distributorLowered)
    }
}
