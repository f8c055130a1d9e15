package app.subscription.usecase

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.SubscriptionsByPurchaseStatus
import subscription.SubscriptionRepository
import util.log.PayTvLog

/**
 *  Obtiene las suscripciones validadas.
 *
 *  @property subscriptionRepository  implementación de repositorio de suscripciones.
 *
 */
class GetSubscriptionsValidByPurchaseStatusUseCase(private val subscriptionRepository: SubscriptionRepository) {

    /**
     *  Invoca el mecanismo de obtencion de suscripciones validadas.
     *
     *  @return contenedor con las suscripciones agrupadas por estado de compra.
     */
    suspend operator fun invoke(): Result<GVPClientException, SubscriptionsByPurchaseStatus>? {
        // The result may be null; it is logged and returned as is, so callers must handle null as
        // well as Success and Failure.
        val subscriptionsByStatus = subscriptionRepository.getSubscriptionsByStatus()
        PayTvLog.d("fetchValidSubscriptions: $subscriptionsByStatus")
        return subscriptionsByStatus
    }
}
