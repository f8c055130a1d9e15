/*
 * Fetches related catalog items on the base class's dispatcher, so the repository call runs off
 * the caller's context. One overload serves live schedules through the generic source; the other
 * serves VoD items through the VoD repository. Both return the repository's Result unchanged.
 */
package com.melvero.mca.go.usecases

import app.vod.related.RelatedItemsRepository
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.interfaces.VoDRelatedContentItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import kotlinx.coroutines.withContext
import app.result.Result
import related.RelatedItemsSource

class GetGenericItemsUseCase(
    private val genericRelatedItemsRepository: RelatedItemsSource,
    private val vodRelatedItemsRepository: RelatedItemsRepository
) : CoroutineUseCase() {

    suspend operator fun invoke(
        schedule: LiveSchedule,
        url: String?,
        maxItems: Int,
        user: User?
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> = withContext(dispatcher) {
        // A null url becomes an empty string here, while the VoD overload passes null straight
        // through.
        genericRelatedItemsRepository.downloadRelatedContentItems(schedule, url ?: "", maxItems, user)
    }

    suspend operator fun invoke(
        item: VoDRelatedContentItem,
        url: String?,
        maxItems: Int,
        user: User?
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>> = withContext(dispatcher) {
        vodRelatedItemsRepository.downloadRelatedContentItems(item, url, maxItems, user)
    }
}
