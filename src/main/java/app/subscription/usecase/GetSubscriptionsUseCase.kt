package app.subscription.usecase

import subscription.SubscriptionRepository

/**
 *  Obtiene las suscripciones.
 *
 *  @property subscriptionRepository  implementación de repositorio de suscripciones.
 *
 */
class GetSubscriptionsUseCase(private val subscriptionRepository: SubscriptionRepository) {

    /**
     * Returns the repository result unchanged, with no filtering here.
     */
    suspend fun fetchSubscriptions() = subscriptionRepository.getSubscriptions()
}
