/*
 * Declares the access point for per-instance key values and for the settings object, each returned
 * either as a client error or as the value.
 */
package repository

import arrow.core.Either
import com.melvero.mca.gvpclient.model.config.FutSettings
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent
import app.error.GVPClientException

interface InstanceParameterRepository {
    suspend fun getKeyValuesInstance(instanceId: Int, component: Array<KeyValuesComponent>, partitions: String): Either<GVPClientException, KeyValues>
    suspend fun refreshFutSettings(): Either<GVPClientException, FutSettings>
    /**
     * Synchronous, so it cannot fetch; callers need a value already on hand.
     */
    fun getFutSettings(): FutSettings
    fun reset()
}
