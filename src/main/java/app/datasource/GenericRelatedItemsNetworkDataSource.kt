/*
 * Finds related catalog items by searching on the Genre field, sorted by descending publication
 * date with suggestions off, then filters out items by the given pid. A flag provider looked up
 * from Koin picks one of two request paths. Both paths take the same CatalogSearchApi binding from
 * Koin but call different search methods on it. Each maps success to a filtered list and passes
 * failures through unchanged.
 */
package app.datasource

import catalog.search.CatalogItemFilter
import app.catalog5.ApiStrings
import app.di2.GvpSettingsModule
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.CatalogSortType
import com.melvero.mca.gvpclient.model.type.SortOrder
import com.melvero.mca.gvpclient.model.type.toSortType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Dependencies are resolved from Koin on each call, so the bindings must exist before searchItems
 * runs.
 */
internal class GenericRelatedItemsNetworkDataSourceImpl : ItemSearchSource, KoinComponent {
    /**
     * The only search field searchItems uses.
     */
    private val genres = arrayOf("Genre")

    /**
     * Sends the pid to the server and also filters by it afterwards. With no user, the user ID
     * sent is -1. Subscriptions are null and offset is 0.
     */
    private suspend fun executeRequestFromCW(user: User?, profile: Profile?, query: String?, searchFields: Array<String>?, orderBy: String?, enableSuggestions: Boolean, uxReference: String?, pid: String?, limit: Int): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
        // The same binding is used here as CatalogSearchApi2 and in the other path as
        // CatalogSearchSource.
        val catalogSearchApi: CatalogSearchApi2 = get<CatalogSearchApi>()
        val result = catalogSearchApi.searchByPid(query ?: "", searchFields ?: emptyArray(), orderBy, pid, enableSuggestions, uxReference, user?.id ?: -1, profile?.id, user?.commercialOffer ?: "", null, 0, limit)

        return when (result) {
            is Result.Success -> {
                val data = result.value
                GvpClientLogger.d { "Catalog call successful, count: ${data.count}" }
                // The returned list comes from CatalogItemFilter, given the pid and limit, not
                // from the raw page.
                val filteredList = CatalogItemFilter.excludeItemsByPid(data.list, pid.orEmpty(), limit)
                Result.EitherFactory.success(filteredList)
            }

            is Result.Failure -> {
                val response = result.value
                // The error is logged and the same GVPClientException is returned.
                GvpClientLogger.e { "Catalog service error $response" }
                Result.EitherFactory.failure(response)
            }
        }
    }

    /**
     * Unlike the path through searchByPid, no profile or UX reference is used. The pid is not sent
     * in the call and only drives the local filter.
     */
    private suspend fun executeRequestFromQuadezo(user: User?, query: String?, searchFields: Array<String>?, orderBy: String?, enableSuggestions: Boolean, pid: String?, limit: Int): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
        val catalogSearchSource: CatalogSearchSource = get<CatalogSearchApi>()
        // Passes eight positional arguments to CatalogSearchSource's searchCatalog, a different
        // signature from CatalogSearchApi2's; orderBy is made non-null with orEmpty.
        val result = catalogSearchSource.searchCatalog(query ?: "", searchFields ?: emptyArray(), orderBy.orEmpty(), enableSuggestions, user?.commercialOffer ?: "", "", 0, limit)

        return when (result) {
            is Result.Success -> {
                val data = result.value
                GvpClientLogger.d { "Catalog call successful, count: ${data.count}" }
                val filteredList = CatalogItemFilter.excludeItemsByPid(data.list, pid.orEmpty(), limit)
                Result.EitherFactory.success(filteredList)
            }

            is Result.Failure -> {
                val response = result.value
                GvpClientLogger.e { "Catalog service error $response" }
                Result.EitherFactory.failure(response)
            }
        }
    }

    override suspend fun searchItems(
        query: String?,
        pid: String?,
        user: User?,
        profile: Profile?,
        uxReference: String?,
        limit: Int
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
        val searchFields = genres
        // Builds the sort string from the publication-date sort type in descending order.
        val orderBy = ApiStrings.sortToString(CatalogSortType.PUBLICATION_DATE.toSortType(), SortOrder.DESCENDING)
        val enableSuggestions = false

        // Flag provider registered in Koin under this qualifier selects the request path
        val featureOn = get<() -> Boolean>(GvpSettingsModule.contentWiseEnabledQualifier).invoke()

        // A true flag takes the searchByPid path with profile and UX reference. A false flag takes
        // the searchCatalog path without them.
        return if (featureOn) {
            executeRequestFromCW(user, profile, query, searchFields, orderBy, enableSuggestions, uxReference, pid, limit)
        } else {
            executeRequestFromQuadezo(user, query, searchFields, orderBy, enableSuggestions, pid, limit)
        }
    }
}
