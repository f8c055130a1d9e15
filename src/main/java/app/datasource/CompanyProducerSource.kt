package app.datasource

import app.result.Result
import com.melvero.mca.gvpclient.model.app.CompanyProducer
import app.error.GVPClientException

/**
 * Interface for fetching company producers.
 */
interface CompanyProducerSource {
    /**
     * Takes no parameters; errors come back as Failure, not thrown.
     */
    suspend fun getCompanyProducers(): Result<GVPClientException, List<CompanyProducer>>
}
