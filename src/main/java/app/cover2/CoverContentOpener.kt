/*
 * Opens a tapped cover item. It converts the item to a generic catalog item, records its origin
 * and tracking data on the breadcrumb, and then either plays it or routes to its detail view,
 * depending on the item type and the play flags.
 */
package app.cover2

import app.analytics2.Breadcrumb
import app.breadcrumb.model.ContentSource
import app.catalog.playback.CatalogItemPlayer
import app.catalog.playback.CatalogItemRouter
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.ItemType
import kotlinx.coroutines.CoroutineScope
import util.log.PayTvLog

class CoverContentOpener(
        private val loadDetailGenericItemUseCase: CatalogItemRouter,
        private val playGenericItemUseCase: CatalogItemPlayer
) {

    suspend fun openCoverContent(
            coverContent: CoverContent,
            playIsEnabled: Boolean,
            breadcrumb: Breadcrumb,
            scope: CoroutineScope
    ) {

        PayTvLog.d(coverContent.log())

        // The branch is chosen by the converted item's type, while the play check below still
        // reads the original cover content.
        val item = coverContent.toGenericCatalogItem()
        when (item.itemType) {
            // LNK and CHA items are always routed and never played; the two cases differ only in
            // the origin source they record.
            ItemType.LNK -> {
                breadcrumb.originAccess = ContentSource.EDITORIALS
                loadDetailGenericItemUseCase.route(item, breadcrumb, scope)
            }
            ItemType.CHA -> {
                breadcrumb.originAccess = ContentSource.CARROUSEL
                loadDetailGenericItemUseCase.route(item, breadcrumb, scope)
            }
            // Play or load detail
            else -> {
                breadcrumb.originAccess = ContentSource.CARROUSEL
                // Tracking fields are copied only for other types; providerId becomes null when
                // the item has no playable item.
                breadcrumb.trackId = item.trackID
                breadcrumb.uxReference = item.uxReference
                breadcrumb.providerId = item.playableItem?.providerId
                if (item.isLiveSeriesType()) {
                    breadcrumb.title = item.title
                }
                // Playing needs both the caller's flag and the cover's own visibility; for
                // example, playIsEnabled true with isPlayVisible false still opens the detail
                // route.
                if (playIsEnabled && coverContent.isPlayVisible) {
                    playGenericItemUseCase.playItem(item, breadcrumb)
                } else {
                    loadDetailGenericItemUseCase.route(item, breadcrumb, scope)
                }
            }
        }
    }
}
