/*
 * Keeps a local cache of services and subscriptions filled from the network and answers service
 * checks from that cache. initServices runs on the IO dispatcher and does nothing if the cache
 * already has subscriptions. Otherwise it clears the cache, stores each service's display name,
 * then fetches subscriptions and links each one to its first dependency pid. The has checks and
 * lookups read only the cache. reset clears the cache, and the next initServices fetches again
 * only if hasSubscriptions then reports none.
 */
package services

import app.data.SubscriptionStore
import app.datasource.ServiceSubscriptionApi
import com.melvero.mca.gvpclient.model.app.Service
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import app.result.Result

class ServicesRepositoryImpl(
    private val servicesNetworkDataSource: ServiceSubscriptionApi,
    private val cacheDataSource: SubscriptionStore,
    private val ioDispatcher: CoroutineDispatcher,
) : ServicesRepository, KoinComponent {

    /**
     * True when any value in getTitles equals the N_PVR type value; the other has checks in this
     * class work the same way for their own type.
     */
    override fun hasNPvr(): Boolean {
        return cacheDataSource.getTitles().containsValue(ServiceTypeName.N_PVR.value)
    }

    override fun hasCPvr(): Boolean {
        return cacheDataSource.getTitles().containsValue(ServiceTypeName.C_PVR.value)
    }

    override fun isAmazonHardBundle(subscription: Subscription): Boolean {
        return hasServiceType(subscription, ServiceTypeName.AMAZON_HARD_BUNDLE)
    }

    override fun getAmazonHardBundle(): EditorialItem? {
        return getEditorialItemForType(ServiceTypeName.AMAZON_HARD_BUNDLE)
    }

    override suspend fun initServices() = withContext(ioDispatcher) {
        if (cacheDataSource.hasSubscriptions()) return@withContext
        cacheDataSource.clear()
        // If the services fetch fails, subscriptions are never fetched, so the cache keeps no
        // titles or subscriptions from this call.
        when (val result = servicesNetworkDataSource.fetchServices()) {
            is Result.Success -> saveServices(result.value)
            is Result.Failure -> logServicesError(result.error)
        }
    }

    private suspend fun initSubscriptionsAndServicesRelations() {
        when (val result = servicesNetworkDataSource.fetchSubscriptions()) {
            is Result.Success -> linkSubscriptions(result.value)
            is Result.Failure -> logSubscriptionsError(result.error)
        }
    }

    private fun logSubscriptionsError(error: Throwable) {
        error.message
    }

    private fun logServicesError(error: Throwable) {
        error.message
    }

    private fun linkSubscriptions(servicesList: List<Subscription>) {
        servicesList.forEach { subscription ->
            if (subscription.productDependenciesPids.isNotEmpty()) {
                cacheDataSource.setTitle(
                    pid = subscription.pid,
                    title = subscription.productDependenciesPids[0],
                )
                cacheDataSource.putSubscription(
                    pid = subscription.pid,
                    subscription = subscription,
                )
            }
        }
    }

    private suspend fun saveServices(servicesList: List<Service>) {
        servicesList.forEach { service ->
            cacheDataSource.setDisplayName(
                pid = service.pid,
                title = service.title,
            )
        }
        // Subscriptions are linked only after every service name has been written.
        initSubscriptionsAndServicesRelations()
    }

    override fun hasLiveTv(): Boolean {
        return cacheDataSource.getTitles().containsValue(ServiceTypeName.LIVE_TV.value)
    }

    override fun hasAdvancedTv(): Boolean {
        return cacheDataSource.getTitles().containsValue(ServiceTypeName.ADVANCED_TV.value)
    }

    /**
     * This is a two-step lookup: the type value gives a service pid through getTitles, and that
     * service pid gives a subscription pid through getAllTitles. A miss at either step returns
     * null.
     */
    fun getEditorialItemForType(serviceTypeName: ServiceTypeName): EditorialItem? {
        val servicePid = getServicePidForType(serviceTypeName) ?: return null
        val subscriptionPid = findServiceTypePid(servicePid) ?: return null
        return cacheDataSource.getSubscription(subscriptionPid)
    }

    fun getServicePidForType(serviceTypeName: ServiceTypeName): String? {
        // UNKNOWN never resolves, even if some title equals its value.
        if (!cacheDataSource.hasSubscriptions() || serviceTypeName == ServiceTypeName.UNKNOWN) return null
        // With titles {"s1" to the type value}, this returns "s1". When several keys match, the
        // first key in the map's iteration order wins.
        return cacheDataSource
            .getTitles()
            .filter { it.value == serviceTypeName.value }
            .takeIf { it.isNotEmpty() }
            ?.keys
            ?.firstOrNull()
    }

    fun findServiceTypePid(serviceTypePid: String): String? {
        // An empty pid returns null here instead of matching entries whose value is empty.
        if (!cacheDataSource.hasSubscriptions() || serviceTypePid.isEmpty()) return null
        return cacheDataSource
            .getAllTitles()
            .filter {
                it.value == serviceTypePid
            }.takeIf { it.isNotEmpty() }
            ?.keys
            ?.firstOrNull()
    }

    fun hasServiceType(subscription: Subscription, serviceTypeName: ServiceTypeName): Boolean {
        if (subscription.productDependenciesPids.isEmpty()) return false
        // The check needs both title maps to be filled, so an empty cache makes every subscription
        // return false.
        if (cacheDataSource.getAllTitles().isEmpty() || cacheDataSource.getTitles().isEmpty()) return false
        // Each dependency pid is mapped through getTitle, and the loop returns true at the first
        // one whose getSubscriptionId equals the type value.
        subscription.productDependenciesPids.forEach {
            val servicePid = cacheDataSource.getTitle(it)
            if (servicePid != null && cacheDataSource.getSubscriptionId(servicePid) == serviceTypeName.value) return true
        }
        return false
    }

    override fun reset() {
        // Only the cache is cleared.
        cacheDataSource.clear()
    }
}
