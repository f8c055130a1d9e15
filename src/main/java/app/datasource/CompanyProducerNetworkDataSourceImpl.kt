/*
 * Fetches company producers by resolving a pager through Koin and requesting only its first page,
 * so items on later pages are not returned.
 */
package app.datasource

import app.data.quadezo.CompanyProducerPager
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CompanyProducer
import com.melvero.mca.gvpclient.model.quadezo.toCompanyProducer
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CompanyProducerNetworkDataSourceImpl : CompanyProducerSource, KoinComponent {
    override suspend fun getCompanyProducers(): Result<GVPClientException, List<CompanyProducer>> {
        val companyProducerPager = get<CompanyProducerPager>()
        return companyProducerPager.requestFirstPage().map { response ->
            val companyProducerList = mutableListOf<CompanyProducer>()
            // Items are converted in page order, and an empty page gives an empty list rather than
            // a failure.
            response.content.list.forEach {
                val companyProducer = it.toCompanyProducer()
                companyProducerList.add(companyProducer)
            }
            companyProducerList
        }
    }
}
