/*
 * Contract for fetching the service list and the subscription list, each as a Result carrying a
 * GVPClientException on failure.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Service
import com.melvero.mca.gvpclient.model.app.Subscription

interface ServiceSubscriptionApi {
    suspend fun fetchServices(): Result<GVPClientException, List<Service>>
    suspend fun fetchSubscriptions(): Result<GVPClientException, List<Subscription>>
}
