/*
 * Builds an analytics record from a Subscription, together with the purchase status, channel list,
 * price and URL that the caller supplies. Every argument except the receiver has a default, so a
 * bare call reports status UNKNOWN, zero channels and price 0, and it leaves the deep link unset.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import subscription.PurchaseStatus

/***
 *  Converts a Subscription into an AnalyticsGlobalSubscription that can be reported to analytics
 */
fun Subscription.toAnalyticsGlobalSubscription(status: PurchaseStatus = PurchaseStatus.UNKNOWN,
		liveChannels: List<LiveChannel> = listOf(),
		priceItem: PriceItem? = null,
		subscriptionUrl: String? = null): AnalyticsGlobalSubscription {

	val analyticsGlobalSubscription = AnalyticsGlobalSubscription()

	with(analyticsGlobalSubscription) {
		this.id = this@toAnalyticsGlobalSubscription.id.toInt()
		this.name = this@toAnalyticsGlobalSubscription.title
		// A subscription is "suscripcion" if either in-app purchase or in-app cancellation is
		// allowed; only when both are false does it become "external_suscripcion".
		this.subscriptionCategory = when(this@toAnalyticsGlobalSubscription.purchaseInAppAllowed || this@toAnalyticsGlobalSubscription.cancelationInAppAllowed) {
			true -> "suscripcion"
			else -> "external_suscripcion"
		}
		this.price = priceItem?.price ?: 0f
		this.purchaseButton = status == PurchaseStatus.NOT_PURCHASED
		// CANCELLING still counts as subscribed, and UNKNOWN makes both purchaseButton and
		// subscribed false.
		this.subscribed = status == PurchaseStatus.PURCHASED || status == PurchaseStatus.CANCELLING
		this.numberOfChannels = liveChannels.size
		// Set the deep linking url if it is available.
		subscriptionUrl?.let { url ->
			this.deeplinkingURL = url
		}
	}

	return analyticsGlobalSubscription
}
