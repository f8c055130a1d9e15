/*
 * Fetches a flow of subscription results from the repository and relays each one to a
 * PurchaseFlowListener. invoke starts collection in a coroutine on the caller's scope and returns
 * at once, and the private collector maps each result type to a listener callback. Events reach
 * the listener one at a time in emission order, because collect suspends on each emit until the
 * callback returns.
 */
package subscriptions3

import app.purchase2.PurchaseFlowListener
import kotlinx.coroutines.launch
import subscription.SubscriptionRepository
import subscription.SubscriptionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetSubscriptionUseCase(
    private val subscriptionRepository: SubscriptionRepository,
) {
    suspend fun fetchSubscriptions(
        subscriptionId: Long,
        offset: Int,
        limit: Int,
    ): Flow<SubscriptionResult> = subscriptionRepository.getSubscriptionItems(
        subscriptionId,
        offset,
        limit,
    )

    fun invoke(
        subscriptionId: Long,
        offset: Int,
        limit: Int,
        listener: PurchaseFlowListener,
        scope: CoroutineScope,
    ) {
        // One collector instance serves every emission of this call.
        val handler = SubscriptionEventCollector(listener)

        // Collection lasts as long as this coroutine. Cancelling the scope stops it, and an
        // exception from the flow or from a listener goes to the scope's handling rather than to
        // the caller of invoke.
        scope.launch {
            val event = fetchSubscriptions(
                subscriptionId,
                offset,
                limit,
            )
            event.collect(handler)
        }
    }

    private class SubscriptionEventCollector(
        private val listener: PurchaseFlowListener,
    ) : FlowCollector<SubscriptionResult> {
        override suspend fun emit(value: SubscriptionResult) {
            handleEvent(value)
        }


        private suspend fun handleEvent(event: SubscriptionResult) {
            // Each branch only reads fields off the event and passes them on, and no result type
            // triggers more than one callback.
            when (event) {
                is SubscriptionResult.SubscriptionState -> {
                    listener.onSubscriptionChanged(event.subscription)
                }

                is SubscriptionResult.Error -> listener.onLoadingStarted()

                is SubscriptionResult.UserRightState -> {
                    listener.onUserRightsLoaded(
                        event.userRight,
                        event.priceItem,
                    )
                }

                is SubscriptionResult.PriceUnavailable -> {
                    listener.onPriceResolved(event.priceItem)
                }

                is SubscriptionResult.PurchaseEndState -> {
                    listener.onPurchaseStatusChanged(
                        event.purchaseStatusType,
                        event.enddate,
                    )
                }

                is SubscriptionResult.PriceAvailable -> {
                    listener.onPriceUpdated(event.priceItem)
                }

                is SubscriptionResult.IsNetflix -> listener.onNoPurchase()
                is SubscriptionResult.Loaded -> {
                    listener.onStatusResolved(
                        event.status,
                        event.subscriptionLiveChannels,
                        event.priceItem,
                        event.subscriptionVoDRelatedContents,
                        event.uxReference
                    )
                }
            }
        }
    }
}
