/*
 * Loads services and subscriptions from the first page of a pager that Koin supplies, and maps
 * that page's content list into a new list of app models. Only the first page is requested.
 */
package app.datasource

import app.data.quadezo.ServicePager
import app.data.quadezo.SubscriptionPager
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Service
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription
import com.melvero.mca.gvpclient.model.quadezo.toService
import com.melvero.mca.gvpclient.model.quadezo.toSubscription
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class QuadezoServicesNetworkDataSourceImpl : ServiceSubscriptionApi, KoinComponent {

  override suspend fun fetchServices(): Result<GVPClientException, List<Service>> {
    // The pager is looked up from Koin when the method is called, not kept in a field.
    return get<ServicePager>()
      .requestFirstPage()
      .map { page ->
        mutableListOf<Service>().apply {
          // If toService returns null, the result is an empty list, not a failure.
          page.content.list.toService()?.let { addAll(it) }
        }
      }
  }

  override suspend fun fetchSubscriptions(): Result<GVPClientException, List<Subscription>> {
    return get<SubscriptionPager>()
      .requestFirstPage()
      .map { page ->
        mutableListOf<Subscription>().apply {
          // Each entry is converted one-to-one, so the result has as many items as the page list.
          addAll(page.content.list.map(QuadezoSubscription::toSubscription))
        }
      }
  }
}
