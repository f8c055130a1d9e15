package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.CompanyProducer
import app.error.GVPClientException

/**
 * Interface for fetching company producers.
 */
interface CompanyProducerSource {
    /**
     * Takes no parameters; errors come back as Left, not thrown.
     */
    suspend fun getCompanyProducers(): Either<GVPClientException, List<CompanyProducer>>
}
