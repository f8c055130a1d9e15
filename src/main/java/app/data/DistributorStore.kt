package app.data

import com.melvero.mca.gvpclient.model.entities.DistributorEntity

/**
 * Holds at most one entity per call letter, and getDistributors() exposes that same keying.
 */
interface DistributorStore {
    /**
     * Get the distributor info for the given call letter.
     * @param callLetter The call letter.
     * @return Distributor entity, or null if not found.
     */
    fun getDistributor(callLetter: String): DistributorEntity?

    /** Clears all distributors. */
    fun clear()

    /**
     * Add or replace a distributor keyed by its call letter.
     * @param callLetter The call letter.
     * @param distributorEntity DistributorEntity object to save.
     */
    fun putDistributor(callLetter: String, distributorEntity: DistributorEntity)

    /** Map of distributors by their call letter. */
    val distributors: Map<String, DistributorEntity>
}
