/*
 * Loads pricing models by requesting only the first page from a PricingPager obtained from Koin,
 * and maps each entry of that page's list to a Pricing. Later pages are never requested here, and
 * a failed request is returned as a failure.
 */
package app.datasource

import app.result.Result
import com.melvero.mca.gvpclient.model.app.Pricing
import com.melvero.mca.gvpclient.model.quadezo.QuadezoPricing
import com.melvero.mca.gvpclient.model.quadezo.toPricing
import app.error.GVPClientException
import app.data.quadezo.PricingPager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class QuadezoPricingModelNetworkDataSourceImpl : PricingRepository, KoinComponent {

    override suspend fun getPricing(): Result<GVPClientException, List<Pricing>> {
        val request: PricingPager = get()
        return request.requestFirstPage()
            .map {
                // Each QuadezoPricing maps to exactly one Pricing.
                it.content.list.map(QuadezoPricing::toPricing)
            }

    }
}
