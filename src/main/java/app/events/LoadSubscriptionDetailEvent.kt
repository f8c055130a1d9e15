/*
 * Requests subscription detail loading for one numeric subscription id.
 */
package app.events

data class LoadSubscriptionDetailEvent(val subscriptionId: Long)
