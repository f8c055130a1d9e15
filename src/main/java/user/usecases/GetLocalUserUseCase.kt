package user.usecases

import app.config.SingleCallback
import app.di3.Qualifiers
import app.logging.GvpClientLogger
import app.user.UserManager
import com.melvero.mca.gvpclient.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import java.util.Objects

/**
 * Obtiene el usuario de forma local
 *
 */
class GetLocalUserUseCase(private val userRepository: UserManager) : KoinComponent {

    /**
     * Invoca a la lógica de negocio que recuperará los datos del usuario
     */
    suspend fun fetchUser(): User? = userRepository.getUser()

    /**
     * Obtendrá los datos del usuario y los dejará disponibles a través del callback
     *
     * @param [SingleCallback] callback para pasar el usuario obtenido
     */
    fun getLocalUser(listener: SingleCallback<User?>) {
        // Resolve from this component's own Koin scope when it has one, otherwise from the root
        // scope.
        val scope = (if (this is KoinScopeComponent) {
            (this as KoinScopeComponent).scope
        } else {
            getKoin().scopeRegistry.rootScope
        })
        // The coroutine scope is the one registered under the main-scope qualifier, so the
        // listener is called from a coroutine in that scope.
        val currentScope = scope.get<CoroutineScope>(qualifier = Qualifiers.mainScopeQualifier)
        loadUser(listener, currentScope)
    }

    /**
     * Obtendrá los datos del usuario y los dejará disponibles a través del callback.
     *
     * @param [SingleCallback] callback para pasar el usuario obtenido.
     * @param [CoroutineScope] el scope para lanzar los datos de la carga del usuario.
     */
    fun loadUser(listener: SingleCallback<User?>, scope: CoroutineScope?) {
        // With a null scope nothing is fetched and the listener gets null at once. launch always
        // returns a Job, so the fallback covers only the null case.
        scope
            ?.launch {
                val user = fetchUser()
                GvpClientLogger.instance
                Objects.toString(user)
                listener.onSuccess(user)
            }
            ?: listener.onSuccess(null)

    }
}
