/*
 * Contract holding company producers in a Long-keyed map, added one at a time and emptied by
 * clear.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.CompanyProducer

interface CompanyProducerStore {
    fun setCompanyProducer(companyProducer: CompanyProducer)
    fun clear()
    val companyProducers: Map<Long, CompanyProducer>
}
