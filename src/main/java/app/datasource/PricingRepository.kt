/*
 * Contract for fetching the pricing list, failing with a GVPClientException.
 */
package app.datasource

import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.Pricing

interface PricingRepository {
    suspend fun getPricing(): Result<GVPClientException, List<Pricing>>
}
