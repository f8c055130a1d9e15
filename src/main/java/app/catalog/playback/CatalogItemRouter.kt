package app.catalog.playback

import app.analytics2.Breadcrumb
import app.breadcrumb.model.ContentSource
import app.config2.GvpConfigFacade
import banner.BannerClickHandler
import banner.LiveScheduleRouter
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.getContentOnTime
import com.melvero.mca.gvpclient.model.app.toBannerItem
import com.melvero.mca.gvpclient.model.app.toLiveSchedule
import kotlinx.coroutines.CoroutineScope
import navigation.Analytics

/**
 * Handles routing of GenericCatalogItem from various sources (carousels, editorials, etc.).
 * Manages the logic for deciding how to open an item based on its type.
 */
class CatalogItemRouter {

    /**
     * Routes a catalog item to the appropriate destination.
     *
     * @param genericCatalogItem The catalog item to route
     * @param breadcrumb User interaction context
     * @param scope Coroutine scope for async operations
     */
    fun route(genericCatalogItem: GenericCatalogItem, breadcrumb: Breadcrumb, scope: CoroutineScope) {
        // Branch order matters: an item matching several type flags takes the first matching
        // branch, so link type wins over every channel or schedule type.
        when {
            genericCatalogItem.isLinkType() -> {
                // The origin is set before handing off, so the banner handler receives a
                // breadcrumb already marked as editorial.
                breadcrumb.originAccess = ContentSource.EDITORIALS
                BannerClickHandler.handleClick(genericCatalogItem.toBannerItem(), breadcrumb, scope)
            }
            genericCatalogItem.isChannelType() -> {
                breadcrumb.originAccess = ContentSource.CARROUSEL
                // Channel items open by id only; no schedule is resolved here.
                LiveScheduleRouter.openChannel(genericCatalogItem.id)
            }
            genericCatalogItem.isLiveChannelType() -> {
                // Picks the schedule airing at GvpConfigFacade's current time.
                val playableSchedule = genericCatalogItem.liveSchedules.getContentOnTime(GvpConfigFacade.currentTime())
                Analytics.openSchedule(playableSchedule, breadcrumb, scope)
            }
            genericCatalogItem.isLiveScheduleType() -> {
                val liveSchedule = genericCatalogItem.toLiveSchedule()
                Analytics.openSchedule(liveSchedule, breadcrumb, scope)
            }
            else -> {
                // Any item matching no type flag falls back to a generic item open.
                Analytics.openItem(genericCatalogItem, breadcrumb, scope)
            }
        }
    }
}
