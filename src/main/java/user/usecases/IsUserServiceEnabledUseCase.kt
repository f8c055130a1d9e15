package user.usecases

import app.result.Result
import com.melvero.mca.gvpclient.model.isServiceEnabled
import com.melvero.mca.gvpclient.model.type.ServiceTypeName

/**
 * Any failure fetching the services counts as disabled, so false means either not enabled or not
 * known.
 */
class IsUserServiceEnabledUseCase(private val getUserServicesUseCase: GetUserServicesUseCase) {

    /**
     * Obtendrá si el servicio de usuario está habilitado.
     *
     * @param [serviceTypeName] el tipo de servicio que recibe por parámetro.
     */
    suspend fun isServiceEnabled(
        serviceTypeName: ServiceTypeName
    ): Boolean = when (val userServices = getUserServicesUseCase.fetchUserServices()) {
        is Result.Failure -> false
        is Result.Success -> userServices.value.isServiceEnabled(serviceTypeName)
    }
}
