/*
 * Fetches one page of recommended catalog items for a channel through a request object resolved
 * from Koin, then returns that page as an Either. Each of the four methods follows the same path:
 * resolve a CwChannelItemsRequest keyed by the RecommType, load it with the parameters for one
 * VideoType (ALL, L7D, VOD or LIVE), call requestPage, log the element count or the error, and
 * convert the Result with toEither. Calls share no state beyond the log tag and the feature-flag
 * lambda.
 */
package app.datasource

import app.catalog.types.PxFilter
import app.catalog.types.RecommType
import app.catalog5.ContentFieldNames
import app.channel2.CwChannelItemsRequest
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import app.result.toEither
import arrow.core.Either
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import request.VideoType
import request.getChannelIds
import request.getContentIds
import request.getContentTypes

/**
 * isTcsFastAVoDEnabled is read each time getCwCatalogItemsForUser runs, not at construction, so a
 * changed flag applies from the next request on.
 */
class RecomChannelDataSource(private val isTcsFastAVoDEnabled: () -> Boolean) : CwCatalogSource, KoinComponent {

	/**
	 * Tag passed to every GvpClientLogger call in this class.
	 */
	private val protagonistTag = "RecomChannel"

	/**
	 * Unfiltered variant: it uses the ALL video type and setAllParams, which takes no PxFilter.
	 */
	override suspend fun getCwCatalogItems(
		cwResourceType: RecommType,
		channelId: Long,
		commercialOffer: String,
		subscriptions: String,
		orderBy: String,
		isLiveSeriesEnabled: Boolean,
		offset: Int,
		limit: Int,
		userId: Long?,
		profileId: Long?,
		uxReference: String
	): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
		// The RecommType is handed to Koin as a definition parameter, so the resolved request is
		// tied to that recommendation type.
		val catalogOptions = get<CwChannelItemsRequest>(
			parameters = { parametersOf(cwResourceType) })
		// Parameters are set before requestPage so the page request carries them; offset goes both
		// here and to requestPage, and the two calls receive the same value.
		catalogOptions.setAllParams(
			channelId,
			VideoType.ALL.getContentTypes(),
			VideoType.ALL.getContentIds(),
			VideoType.ALL.getChannelIds(),
			commercialOffer, subscriptions, orderBy, isLiveSeriesEnabled, offset, limit, userId, profileId, uxReference
		)

		// On failure the same exception is logged and passed on; on success only response.content
		// is kept and the rest of the response is dropped.
		return catalogOptions.requestPage(offset).let { result ->
			when (result) {
				is Result.Success -> {
					val response = result.value
					GvpClientLogger.i(protagonistTag, "Fetch response for ${response.content.count} elements"
					)
					// compact() runs on the page list before wrapping, and its return value is not
					// kept, so the returned content is the same object as response.content.
					response.content.list.compact()
					Result.Success(response.content)
				}

				is Result.Failure -> {
					val e = result.value
					GvpClientLogger.e(e, protagonistTag, "Failed fetching version")
					Result.Failure(e)
				}
			}
		}.toEither()
	}


	/**
	 * Catch-up variant: L7D content types with the network catch-up field names, the boolean
	 * argument set to true, and the caller's PxFilter.
	 */
	override suspend fun getCwCatalogItemsFiltered(
		cwResourceType: RecommType,
		channelId: Long,
		commercialOffer: String,
		subscriptions: String,
		orderBy: String,
		isLiveSeriesEnabled: Boolean,
		offset: Int,
		limit: Int,
		userId: Long?,
		profileId: Long?,
		uxReference: String,
		pxFilter: PxFilter
	): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
		val catalogOptions = get<CwChannelItemsRequest>(
			parameters = { parametersOf(cwResourceType) })
		catalogOptions.setVoDParams(
			channelId,
			VideoType.L7D.getContentTypes(),
            ContentFieldNames.getNetworkCatchupFields(),
			true,
			VideoType.L7D.getContentIds(),
			VideoType.L7D.getChannelIds(),
			commercialOffer, subscriptions, orderBy, isLiveSeriesEnabled, offset, limit, userId, profileId, uxReference, pxFilter
		)

		return catalogOptions.requestPage(offset).let { result ->
			when (result) {
				is Result.Success -> {
					val response = result.value
					GvpClientLogger.i(protagonistTag, "Fetch response for ${response.content.count} elements")
					response.content.list.compact()
					Result.Success(response.content)
				}

				is Result.Failure -> {
					val e = result.value
					GvpClientLogger.e(e, protagonistTag, "Failed fetching version")
					Result.Failure(e)
				}
			}
		}.toEither()
	}

	/**
	 * Per-user VOD variant: it has no isLiveSeriesEnabled parameter and always passes false for
	 * it.
	 */
	override suspend fun getCwCatalogItemsForUser(
		cwResourceType: RecommType,
		channelId: Long,
		commercialOffer: String,
		subscriptions: String,
		orderBy: String,
		offset: Int,
		limit: Int,
		userId: Long?,
		profileId: Long?,
		uxReference: String,
		pxFilter: PxFilter
	): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
		val catalogOptions = get<CwChannelItemsRequest>(
			parameters = { parametersOf(cwResourceType) })
		// The commercialization types depend on the flag read at call time, and the boolean
		// argument is false here where the L7D path passes true.
		catalogOptions.setVoDParams(
			channelId,
			VideoType.VOD.getContentTypes(),
			ContentFieldNames.getCommercializationTypes(isTcsFastAVoDEnabled()),
			false,
			VideoType.VOD.getContentIds(),
			VideoType.VOD.getChannelIds(),
			commercialOffer, subscriptions, orderBy, false, offset, limit, userId, profileId, uxReference, pxFilter
		)

		return catalogOptions.requestPage(offset).let { result ->
			when (result) {
				is Result.Success -> {
					val response = result.value
					GvpClientLogger.i(protagonistTag, "Fetch response for ${response.content.count} elements")
					response.content.list.compact()
					Result.Success(response.content)
				}

				is Result.Failure -> {
					val e = result.value
					GvpClientLogger.e(e, protagonistTag, "Failed fetching version")
					Result.Failure(e)
				}
			}
		}.toEither()
	}

	/**
	 * This variant loads LIVE content types through setLiveParams, with the caller's PxFilter.
	 */
	override suspend fun getCwCatalogItemsAll(
		cwResourceType: RecommType,
		channelId: Long,
		commercialOffer: String,
		subscriptions: String,
		orderBy: String,
		isLiveSeriesEnabled: Boolean,
		offset: Int,
		limit: Int,
		userId: Long?,
		profileId: Long?,
		uxReference: String,
		pxFilter: PxFilter
	): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
		val catalogOptions = get<CwChannelItemsRequest>(
			parameters = { parametersOf(cwResourceType) })
		catalogOptions.setLiveParams(
			channelId,
			VideoType.LIVE.getContentTypes(),
			VideoType.LIVE.getContentIds(),
			VideoType.LIVE.getChannelIds(),
			commercialOffer, subscriptions, orderBy, isLiveSeriesEnabled, offset, limit, userId, profileId, uxReference, pxFilter
		)

		return catalogOptions.requestPage(offset).let { result ->
			when (result) {
				is Result.Success -> {
					val response = result.value
					GvpClientLogger.i(protagonistTag, "Fetch response for ${response.content.count} elements")
					response.content.list.compact()
					Result.Success(response.content)
				}

				is Result.Failure -> {
					val e = result.value
					GvpClientLogger.e(e, protagonistTag, "Failed fetching version")
					Result.Failure(e)
				}
			}
		}.toEither()
	}
}
