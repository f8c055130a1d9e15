/*
 * Decides whether PVR is available by combining the services repository from ContextHolder,
 * feature toggles in global configuration and the implementation's suspend allowance checks. CPVR
 * and NPVR each need a service, then a toggle, then an allowance; overall PVR is on if the
 * implementation reports it or NPVR passes.
 */
package app.settings

import app.catalog5.launchToCallbackNullable
import app.config.SingleCallback
import app.config2.GvpConfigFacade
import app.security.ContextHolder
import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import kotlinx.coroutines.CoroutineScope
import services.ServicesRepository
import user.usecases.IsUserServiceEnabledUseCase

interface PvrConfiguration {
    suspend fun isCpvrAllowedSuspend(): Boolean

    suspend fun isNpvrAllowedSuspend(): Boolean

    suspend fun isPvrEnabledSuspend(): Boolean

    suspend fun isEnabledCpvr(): Boolean {
        // || short-circuits, so a missing service skips the toggle lookup and either failure
        // returns false without calling isCpvrAllowedSuspend.
        if (!isCpvrServiceAvailable() || !isCpvrFeatureEnabled()) {
            return false
        }
        return isCpvrAllowedSuspend()
    }

    /**
     * Delivers the result of isEnabledCpvr to listener through launchToCallbackNullable on
     * scopeIO.
     */
    fun isEnabledCpvrLegacy(
        listener: SingleCallback<Boolean>,
        scopeIO: CoroutineScope
    ) {
        launchToCallbackNullable(
            { isEnabledCpvr() },
            listener,
            scopeIO
        )
    }

    private fun isCpvrServiceAvailable(): Boolean {
        val servicesRepository = ContextHolder.getInstance().get<ServicesRepository>()
        return servicesRepository.hasCPvr()
    }

    fun isCpvrFeatureEnabled(): Boolean {
        // A missing global config or toggle reads as false.
        return GvpConfigFacade.getGlobal()?.featureToggles?.cpvrEnabled ?: false
    }

    private fun isRpvrFeatureEnabled(): Boolean {
        return GvpConfigFacade.getGlobal()?.featureToggles?.rpvrEnabled ?: false
    }

    private suspend fun isNpvrEnabledInternal(): Boolean {
        // NPVR availability is paired with the rpvrEnabled toggle; both must hold before
        // isNpvrAllowedSuspend runs.
        if (!isNpvrServiceAvailable() || !isRpvrFeatureEnabled()) {
            return false
        }
        return isNpvrAllowedSuspend()
    }

    private fun isNpvrServiceAvailable(): Boolean {
        val servicesRepository = ContextHolder.getInstance().get<ServicesRepository>()
        return servicesRepository.hasNPvr()
    }

    suspend fun isEnabledPvr(): Boolean {
        // If isPvrEnabledSuspend returns true the NPVR checks are skipped entirely; otherwise NPVR
        // availability decides.
        return if (isPvrEnabledSuspend()) {
            true
        } else {
            isNpvrEnabledInternal()
        }
    }

    suspend fun isEnabledUserCpvrService(): Boolean {
        val isUserServiceEnabledUseCase = ContextHolder.getInstance().get<IsUserServiceEnabledUseCase>()
        // Fetched from ContextHolder on each call; the NPVR variant differs only in the service
        // type.
        return isUserServiceEnabledUseCase.isServiceEnabled(ServiceTypeName.C_PVR)
    }

    suspend fun isEnabledUserNpvrService(): Boolean {
        val isUserServiceEnabledUseCase = ContextHolder.getInstance().get<IsUserServiceEnabledUseCase>()
        return isUserServiceEnabledUseCase.isServiceEnabled(ServiceTypeName.N_PVR)
    }
}
