package user.usecases

import app.config.ResultCallback
import app.error.GVPClientException
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.UserService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GetUserServicesUseCase(private val userRepository: UserManager) {

    /**
     * Obtendrá los servicios de usuario.
     */
    suspend fun fetchUserServices(): Result<GVPClientException, List<UserService>> =
        userRepository.getUserServices()

    /**
     * Obtendrá los servicios de usuario y los dejará disponibles a través del callback.
     *
     * @param [listener] para pasar los servicios de usuario que se hayan obtenido.
     * @param [scope] el scope para lanzar los datos de la carga de servicios.
     */
    fun getUserServices(
        listener: ResultCallback<List<UserService>>,
        scope: CoroutineScope?
    ) {
        // A null scope reports a "Scope missing" error without fetching. launch never returns
        // null, so this error is sent only in that case.
        scope?.launch {
            // Each Result branch maps to exactly one listener call.
            when (val userServices = fetchUserServices()) {
                is Result.Failure -> listener.onError(userServices.value)
                is Result.Success -> listener.onSuccess(userServices.value)
            }
        } ?: listener.onError(GVPClientException("Scope missing"))
    }
}
