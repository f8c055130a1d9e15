/*
 * Declares how callers check which services the user has, load service data once, and find the
 * hard-bundle editorial item.
 */
package services

import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem

interface ServicesRepository {
    fun reset()
    fun hasNPvr(): Boolean
    fun hasCPvr(): Boolean
    fun hasLiveTv(): Boolean
    fun hasAdvancedTv(): Boolean
    suspend fun initServices()
    fun getAmazonHardBundle(): EditorialItem?
    fun isAmazonHardBundle(subscription: Subscription): Boolean
}
