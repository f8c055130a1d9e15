/*
 * Declares the contract for loading pricings, looking them up by lists of pids and clearing them.
 */
package pricing

import com.melvero.mca.gvpclient.model.app.Pricing

interface PricingModelRepository {

    suspend fun initPricings()

    fun getPricingsByPids(pidList: List<String>?): List<Pricing>?

    fun reset()
}
