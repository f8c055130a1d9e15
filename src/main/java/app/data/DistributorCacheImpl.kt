/*
 * In-memory lookup of distributor entities keyed by call letter; putDistributor overwrites an
 * existing key and getDistributor returns null for unknown ones.
 */
package app.data

import com.melvero.mca.gvpclient.model.entities.DistributorEntity

class DistributorCacheImpl : DistributorStore {
    /**
     * Exposed as a mutable map, so entries can also be changed by callers directly.
     */
    override val distributors: MutableMap<String, DistributorEntity> = mutableMapOf()

    override fun getDistributor(callLetter: String): DistributorEntity? {
        return distributors[callLetter]
    }

    override fun clear() {
        distributors.clear()
    }

    override fun putDistributor(callLetter: String, distributorEntity: DistributorEntity) {
        distributors[callLetter] = distributorEntity
    }
}
