/*
 * Contract for looking up cached company producers by id, loading them, and clearing the cache.
 */
package app.producer

import com.melvero.mca.gvpclient.model.app.CompanyProducer

interface CompanyProducerRepository {
    fun findCompanyProducer(cmpId: Long?): CompanyProducer?
    fun isAmazonProvider(providerId: Long?): Boolean
    fun reset()
    suspend fun initCompanyProducers()
}
