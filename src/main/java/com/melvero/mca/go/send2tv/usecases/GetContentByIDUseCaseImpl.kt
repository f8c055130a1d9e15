/*
 * Turns a content id, optionally paired with a movie type, into a PlayableItem through a chain of
 * callback-based steps: resolve a PID, fetch the catalog entry for it, load user rights, then
 * attach related contents. The id and type live in two mutable Option fields filled by chained
 * setters, which have to be called before invoke. Both public invoke overloads run the same
 * private chain. The suspend overload wraps it in a cancellable coroutine, and the listener
 * overload maps None to onResultError and Some to onResultSuccess. A missing gvp client or a
 * failed catalog request ends the chain with None, while a failed rights load only yields an empty
 * rights list.
 */
package com.melvero.mca.go.send2tv.usecases

import android.content.Context

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption

import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.CachedRequestExecutor
import com.melvero.mca.gvpclient.data.UserRightsLoader
import com.melvero.mca.gvpclient.util.GvpIdParser
import com.melvero.mca.gvpclient.util.RequestCallback
import com.melvero.mca.gvpclient.util.RequestExecutor
import com.melvero.mca.gvpclient.util.UserRightsCallback
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.request.quadezo.catalog.QuadezoVodCatalogRequest
import com.melvero.mca.gvpclient.request.quadezo.catalog.lookup.QuadezoItemsByIdRequest
import com.melvero.mca.gvpclient.request.quadezo.related.QuadezoRelatedContentsRequest

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class GetContentByIDUseCaseImpl : GetContentByIDUseCase, KoinComponent {

	companion object {
		/**
		 * Cache lifetime in milliseconds for the related-contents request: 3 * 60 * 60 * 1000 =
		 * 10,800,000, which is three hours.
		 */
		private const val CACHETIME: Long = 3 * 60 * 60 * 1000L
	}

	private val TAG: String = javaClass.simpleName
	/**
	 * Both fields persist on the instance, so a reused instance keeps the id and type from earlier
	 * setter calls.
	 */
	private var contentId: Option<Long> = None
	private var movieType: Option<MovieType> = None

	//region Start
	override fun setContentId(contentId: Long): GetContentByIDUseCaseImpl {
		this.contentId = Some(contentId)
		return this
	}

	override fun setMovieType(movieType: MovieType): GetContentByIDUseCaseImpl {
		this.movieType = Some(movieType)
		return this
	}

	/**
	 * The chain resumes the continuation only while it is still active, so a result that arrives
	 * after cancellation is dropped.
	 */
	override suspend fun invoke(): Option<PlayableItem> = suspendCancellableCoroutine { continuation ->
		invoke { option ->
			if (continuation.isActive) continuation.resume(option)
		}
	}

	override fun invoke(getContentByIDUseCaseListener: GetContentByIDUseCaseListener) {
		invoke { option ->
			when (option) {
				is None              -> getContentByIDUseCaseListener.onResultError()
				is Some<PlayableItem> -> getContentByIDUseCaseListener.onResultSuccess(option.t)
			}
		}
	}

	override fun getKoin(): Koin = GlobalContext.get()

	/**
	 * User rights are loaded even when the catalog step returned None, and only the first catalog
	 * item goes on to the related-contents step.
	 */
	private fun invoke(block: (Option<PlayableItem>) -> Unit) {
		getContentPID { option ->
			getQuadezoContents(option) { listQuadezoVodCatalogItem ->
				getUserRights { userRights ->
					when (listQuadezoVodCatalogItem) {
						is None                  -> block(None)
						is Some<List<QuadezoVodCatalogItem>> -> listQuadezoVodCatalogItem.getOrElse { emptyList() }.firstOrNull()?.let { getRelatedContents(it, userRights, block) } ?: block(None)
					}
				}
			}
		}
	}
	//endregion

	//region Calls
	private fun getContentPID(block: (Option<String>) -> Unit) {
		// Without a movie type, the PID comes from a by-id request, taking the first list entry's
		// pid. With a movie type, the PID is built locally with no request, and a missing id falls
		// back to 0.
		if (movieType is None) PayTVConfiguration.getInstance()?.getGvpClient()?.let { gvpc ->
			if (contentId is None) block(None)
			else {
				RequestExecutor.execute(QuadezoItemsByIdRequest(gvpc, contentId.orNull() as Long),
						{ block(None) },
						{ response ->
							response?.also { movies ->
								if (movies.list.isNullOrEmpty()) block(None)
								else block(movies.list[0].pid.toOption())
							} ?: block(None)
						}
				)
			}
		} ?: block(None)
		else {
			block(GvpIdParser.buildPid(contentId.getOrElse { 0 }, movieType.orNull() as MovieType).toOption())
		}
	}

	internal fun getQuadezoContents(option: Option<String>, block: (Option<List<QuadezoVodCatalogItem>>) -> Unit) {
		PayTVConfiguration.getInstance()?.getGvpClient()?.let { gvpc ->
			RequestExecutor.execute(QuadezoVodCatalogRequest(gvpc, arrayListOf(option.getOrElse { "" })),
					{ block(None) },
					{ response ->
						block(response.toOption())
					}
			)
		} ?: block(None)
	}

	internal fun getUserRights(block: (List<UserRight>) -> Unit) {
		val context = getKoin().get<Context>()

		// Both a null first element and the error callback produce an empty list, so rights
		// loading never stops the chain.
		UserRightsLoader.load(context, UserRightsCallback({ response ->
			response.first?.also(block) ?: block(emptyList())
		}, { block(emptyList()) }))
	}

	internal fun getRelatedContents(vodCatalogItem: QuadezoVodCatalogItem, userRights: List<UserRight>, block: (Option<PlayableItem>) -> Unit) {
		PayTVConfiguration.getInstance()?.getGvpClient()?.let { gvpc ->
			CachedRequestExecutor.execute(QuadezoRelatedContentsRequest.getRelatedContents(gvpc, arrayListOf(vodCatalogItem.pid)), CACHETIME, true, RequestCallback({ block(None) },
					{ response ->
						response?.also { relatedResponse ->
							if (relatedResponse.list.isNullOrEmpty()) block(Some(PlayableItem.from(vodCatalogItem, userRights)))
							else {
								// Only related entries whose sourcePid parses to this item's id
								// are attached. An empty related list still yields the item
								// without relations, but a null response yields None.
								relatedResponse.list
										.filter { GvpIdParser.parseId(it.sourcePid) == vodCatalogItem.id }
										.forEach(vodCatalogItem::addRelatedContent)

								block(Some(PlayableItem.from(vodCatalogItem, userRights)))
							}
						} ?: block(None)
					}
			))
		} ?: block(None)
	}
	//endregion
}
