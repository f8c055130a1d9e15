package app.quadezo

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.catalog3.CatalogApi
import app.di2.GvpSettingsModule
import app.logging.GvpClientLogger
import retrofit2.Response
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import request.BasePaginatedRequest

/**
 * Paginator for QuadeZo Live Channels.
 * Extends [BasePaginatedRequest] to fetch live channel children based on a
 * subscription ID.
 *
 * @property quadezoRetrofitService Service for communicating with the QuadeZo backend.
 */
internal class LiveChannelsPager(private val quadezoRetrofitService: CatalogApi) :
    BasePaginatedRequest<BasePaginatedContent<QuadezoLiveChannel>>(), KoinComponent {

    /**
     * -1 means no subscription has been set yet.
     */
    private var subscriptionId = -1L

    /**
     * Fetch the page at the current offset.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoLiveChannel>>> {
        // This is only logged; the request is still sent, with key "SUB-1".
        if (subscriptionId == -1L) {
            GvpClientLogger.e("Missing subscription")
        }
        // The key is "SUB" plus the id, e.g. 42 gives "SUB42". The string provider is resolved
        // again on every fetch, and the page comes from the inherited offset.
        return quadezoRetrofitService.getLiveChannelChildrenSubscriptionFromQuadezo(
            formatKey(subscriptionId),
            get<() -> String>(GvpSettingsModule.stringProviderQualifier).invoke(),
            offset = getOffset()
        )
    }

    /**
     * Sets the subscription ID used for subsequent requests.
     * @param id The unique identifier for the subscription.
     */
    fun setSubscriptionId(id: Long) {
        // Only affects fetches made after this call.
        subscriptionId = id
    }

    /**
     * Companion helpers for formatting the paginator key.
     */
    companion object {
        /**
         * Formats the subscription key expected by the paginator.
         */
        fun formatKey(id: Long): String = "SUB$id"
    }
}
