/*
 * Keeps company producers in memory keyed by id, so saving a producer whose id already exists
 * replaces the earlier entry.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.CompanyProducer

class CompanyProducerCacheImpl : CompanyProducerStore {
    /**
     * The map is exposed as mutable, so callers can change it directly.
     */
    override val companyProducers: MutableMap<Long, CompanyProducer> = mutableMapOf()

    override fun setCompanyProducer(companyProducer: CompanyProducer) {
        companyProducers[companyProducer.id] = companyProducer
    }

    override fun clear() {
        companyProducers.clear()
    }
}
