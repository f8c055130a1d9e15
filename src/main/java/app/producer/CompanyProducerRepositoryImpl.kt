/*
 * Serves company producers from a local store keyed by id and fills that store from the network
 * source on the IO dispatcher. Lookups return nothing until initCompanyProducers has cached
 * results. findCompanyProducer and isAmazonProvider read only the local map, and reset clears it
 * so that the next init fetches again.
 */
package app.producer

import app.data.CompanyProducerStore
import app.datasource.CompanyProducerSource
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CompanyProducer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * Concrete implementation of a repository to get access to locally cached
 * [CompanyProducer] items, and initiate cache from online source.
 */
class CompanyProducerRepositoryImpl(
        private val networkDataSource: CompanyProducerSource,
        private val localDataSource: CompanyProducerStore,
        private val ioDispatcher: CoroutineDispatcher
) : CompanyProducerRepository, KoinComponent {

    private fun logError(error: Throwable) {
    }

    private fun cacheProducers(companyProducerList: List<CompanyProducer>) {
        companyProducerList.forEach {
            localDataSource.setCompanyProducer(it)
        }
    }

    override fun findCompanyProducer(cmpId: Long?): CompanyProducer? {
        return localDataSource.companyProducers[cmpId]
    }

    /**
     * Returns early if the store holds any entry; a failed fetch leaves it empty, so a later call
     * tries again.
     */
    override suspend fun initCompanyProducers() = withContext(ioDispatcher) {
        if (localDataSource.companyProducers.isNotEmpty()) {
            return@withContext
        }
        when (val response = networkDataSource.getCompanyProducers()) {
            is Result.Success -> cacheProducers(response.value)
            is Result.Failure -> logError(response.error)
        }
    }

    override fun isAmazonProvider(providerId: Long?): Boolean {
        // Null or negative ids, unknown producers and empty titles all return false. A title
        // padded with spaces matches the constant, ignoring case, after trimming, while an
        // all-space title trims to nothing and fails.
        if (providerId != null && providerId >= 0) {
            val producer = findCompanyProducer(providerId)
            val providerTitle: String = producer?.title ?: ""
            if (providerTitle.isNotEmpty()) {
                return PRODUCER_NAME_AMAZON.equals(providerTitle.trim { it <= ' ' }, ignoreCase = true)
            }
        }
        return false
    }

    override fun reset() {
        localDataSource.clear()
    }

    companion object {
        private const val PRODUCER_NAME_AMAZON = "Amazon"
    }
}
