/*
 * Caches pricings in a map keyed by pricing id, so a repeated id replaces the earlier entry.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.Pricing

internal class PricingCacheImpl : PricingStore {
    override val pricings = mutableMapOf<Long, Pricing>()

    override fun clear() {
        pricings.clear()
    }

    override fun putPricing(pricing: Pricing) {
        pricings[pricing.id] = pricing
    }
}
