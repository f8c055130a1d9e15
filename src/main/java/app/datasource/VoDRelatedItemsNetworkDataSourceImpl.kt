/*
 * Serves related catalog items for a detail page by running a search through CatalogSearchApi.
 * Both paths match the caller's text against genreFields, sort by publication date descending,
 * request contentFields, and start at offset 0 with pageLimit set to detailRelatedContentsLimit.
 * Both then log the outcome and pass the returned list, the page pid and the limit to
 * CatalogItemFilter.excludeItemsByPid. The search API and the backend flag are resolved from Koin
 * with get() on every call, so Koin must be started before searchContents runs.
 */
package app.datasource

import app.config.hasAnAccessToken
import app.catalog5.ApiStrings
import catalog.search.CatalogItemFilter
import app.catalog5.CW_EPG_TYPE_VALUE
import app.catalog.types.PxFilter
import app.di2.GvpSettingsModule
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import app.session3.GetSessionStateUseCase
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.CatalogSortType
import com.melvero.mca.gvpclient.model.type.SortOrder
import com.melvero.mca.gvpclient.model.type.toSortType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Related items for a detail page come from ContentWise or Quadezo, chosen on each call by an
 * injected flag.
 */
class VoDRelatedItemsNetworkDataSourceImpl(
  private val getLocalSessionUseCase: GetSessionStateUseCase,
) :
  QuadezoSearchNetworkDataSource, KoinComponent {

  /**
   * These item fields are requested through the fields argument of both search calls.
   */
  private val contentFields: Array<String> = arrayOf(
    "pid",
    "title",
    "duration",
    "CommercializationType",
    "distributor",
    "releasedate",
    "images.Cover",
    "images.VideoFrame",
    "images.LandscapeCover",
    "images.Banner",
    "images.PortraitArt",
    "AgeRatingPid",
    "IsAgeReviewed",
  )

  /**
   * Passed as searchFields to both calls, so Genre is the only field named for the query text.
   */
  private val genreFields: Array<String> = arrayOf(
    "Genre"
  )

  override suspend fun searchContents(
    query: String?,
    pid: PID,
    quadezoContentTypes: Array<QuadezoContentType>,
    user: User?,
    profile: Profile?,
    uxReference: String?,
    detailRelatedContentsLimit: Int
  ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {

    // Computed once per call and shared by both branches, so either backend gets the same orderBy
    // string.
    val default = ApiStrings.sortToString(CatalogSortType.PUBLICATION_DATE.toSortType(), SortOrder.DESCENDING)

    // The injected flag decides whether ContentWise or Quadezo serves the search
    return if (get<() -> Boolean>(GvpSettingsModule.contentWiseEnabledQualifier)()) {
      // Only this branch forwards profile and uxReference; the Quadezo branch does not use either.
      executeRequestFromCW(
        user = user,
        profile = profile,
        userSearch = query,
        orderedBy = default,
        pid = pid,
        quadezoContentTypes = quadezoContentTypes,
        detailRelatedContentsLimit = detailRelatedContentsLimit,
        uxReference = uxReference
      )
    } else {
      executeRequestFromQuadezo(
        user = user,
        userSearch = query,
        orderedBy = default,
        pid = pid,
        quadezoContentTypes = quadezoContentTypes,
        detailRelatedContentsLimit = detailRelatedContentsLimit
      )
    }
  }

  /**
   * Nulls become defaults before the call: a null query or uxReference becomes an empty string,
   * and a missing user gives userId -1 and an empty commercialOffer, while profileId stays null.
   * The offset is 0, so only the first page is requested; for example, a limit of 12 asks for 12
   * items.
   */
  private suspend fun executeRequestFromCW(
    user: User?,
    profile: Profile?,
    userSearch: String?,
    orderedBy: String,
    pid: PID,
    quadezoContentTypes: Array<QuadezoContentType>,
    detailRelatedContentsLimit: Int,
    uxReference: String?
  ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
    // Looked up from Koin on each call rather than held in a field.
    val catalogSearchService: CatalogSearchApi = get()

    return catalogSearchService.searchWithTypes(
      query = userSearch ?: "",
      searchFields = genreFields,
      orderBy = orderedBy,
      enableSuggestions = false,
      pxFilter = PxFilter.PX_FILTER_NONE,
      uxReference = uxReference ?: "",
      userId = user?.id ?: -1L,
      profileId = profile?.id,
      commercialOffer = user?.commercialOffer ?: "",
      subscriptions = null,
      offset = 0,
      pageLimit = detailRelatedContentsLimit,
      quadezoContentTypes = quadezoContentTypes,
      fields = contentFields,
      pid = pid
    )
      .onSuccess {
        // Logs the count reported by the response, taken before the pid filter runs.
        GvpClientLogger.v("VoDRelatedItems searchContentsFromContentWise Success -> ${it.count} found")
      }
      .onFailure {
        GvpClientLogger.v("VoDRelatedItems searchContentsFromContentWise Failure -> $it")
      }
      .map { basePaginatedContent ->
        CatalogItemFilter.excludeItemsByPid(
          basePaginatedContent.list,
          pid = pid,
          limit = detailRelatedContentsLimit
        )
      }
  }

  /**
   * Unlike the ContentWise branch, this call sends no user id, profile, uxReference or pid to the
   * service. The pid is used only afterwards, for filtering the returned list.
   */
  private suspend fun executeRequestFromQuadezo(
    user: User?,
    userSearch: String?,
    orderedBy: String,
    pid: PID,
    quadezoContentTypes: Array<QuadezoContentType>,
    detailRelatedContentsLimit: Int
  ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> {
    // A session holding an access token turns on catch-up mode, which passes CW_EPG_TYPE_VALUE as
    // commercializationTypes; without a token, null is passed instead.
    val catchUpMode = getLocalSessionUseCase.getSessionState().hasAnAccessToken()
    val catalogSearchService: CatalogSearchApi = get()
    val quadezoCatalogSearchSource = catalogSearchService
    return quadezoCatalogSearchSource.searchCatalogFiltered(
      query = userSearch ?: "",
      searchFields = genreFields,
      orderBy = orderedBy,
      enableSuggestions = false,
      commercialOffer = user?.commercialOffer ?: "",
      subscriptions = null,
      offset = 0,
      pageLimit = detailRelatedContentsLimit,
      quadezoContentTypes = quadezoContentTypes,
      fields = contentFields,
      commercializationTypes = if (catchUpMode) CW_EPG_TYPE_VALUE else null
    )
      .onSuccess {
        GvpClientLogger.v("VoDRelatedItems searchContentsFromContentWise Success -> ${it.count} found")
      }
      .onFailure {
        GvpClientLogger.v("VoDRelatedItems searchContentsFromContentWise Failure -> $it")
      }
      .map { basePaginatedContent ->
        CatalogItemFilter.excludeItemsByPid(
          basePaginatedContent.list,
          pid = pid,
          limit = detailRelatedContentsLimit
        )
      }
  }

}
