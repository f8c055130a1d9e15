/*
 * Declares a store of distributor entities looked up by call letter, with initialisation and
 * reset.
 */
package distributor

import com.melvero.mca.gvpclient.model.entities.DistributorEntity

interface DistributorRepository {

    suspend fun initDistributor()

    fun getDistributor(callLetter: String?): DistributorEntity?

    fun reset()
}
