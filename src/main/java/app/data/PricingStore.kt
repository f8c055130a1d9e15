package app.data

import com.melvero.mca.gvpclient.model.app.Pricing

/**
 * putPricing takes no key, so the Long key must come from each Pricing itself.
 */
interface PricingStore {
    /** Map of pricings. */
    val pricings: Map<Long, Pricing>

    /** Clears the pricings. */
    fun clear()

    /**
     * Add or replace a pricing.
     * @param pricing Pricing object to save.
     */
    fun putPricing(pricing: Pricing)
}
