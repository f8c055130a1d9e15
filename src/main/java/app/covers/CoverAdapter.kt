package app.covers

import analytics.browse.AnalyticsTracker
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.analytics2.SectionItem
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import app.di.AppModule2
import util.log.PayTvLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.breadcrumb.model.ContentSource
import app.util.DeviceUtils

/**
 * Base class re-used across cover adapters
 * Adapter items must extend [Item]
 *
 * @property coverWidth Width used for the covers
 * @property breadcrumb Holder for breadcrumb information
 */
abstract class CoverAdapter<T : Item> protected constructor(
    val coverWidth: Int,
    private val breadcrumb: Breadcrumb,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AnalyticsEventTypeProvider, KoinComponent {

    private val isTablet: Boolean by inject(qualifier = AppModule2.isTabletKey)

    private var homeZoneStatus = HomeZoneStatus.AT_HOME

    /**
     * The height is derived from the width and truncated, e.g. a width of 356 gives 356 / 1.78 =
     * 200.
     */
    val coverHeight: Int = (coverWidth / 1.78).toInt()

    /**
     * -1 means no visible range has been reported yet. getStartPosition then treats it as 0.
     */
    private var selectedPosition: Int = -1
    var isPendingLoad: Boolean = false
    var isLoaded: Boolean = false
    /**
     * -1 means unknown. getVisibleItemsCount then falls back to 5 on tablets and 2 otherwise.
     */
    private var visibleItemCount: Int = -1

    open val items = ArrayList<T>()

    var countDownTimer: CountDownTimer? = null

    var isActive = true

    /**
     * Called to replace the current dataset with new items list
     *
     * Must use [DeviceUtils.isSameContent] to check if current dataset is
     * different from new one before updating items
     *
     * @param items The new dataset to be updated
     */
    fun replaceItems(items: List<T>?) {
        // A null or empty list is ignored and the current items are kept, so this cannot be used
        // to clear the adapter.
        if (!items.isNullOrEmpty()) {
            // An identical dataset returns before notifyDataSetChanged, which avoids rebinding
            // every cover.
            if (DeviceUtils.isSameContent(this.items, items)) return
            this.items.run {
                clear()
                addAll(items)
            }
            PayTvLog.d("CoverAdapter replaceItems")
            notifyDataSetChanged()
        }
    }

    private fun getItemIdAt(position: Int): Long = when {
        itemCount == 0 || position >= itemCount || position >= items.size -> -1L
        else -> items[position].id
    }

    /**
     * Returns the item at the given position of [items]
     */
    fun mapItem(position: Int): T = items[position]

    /**
     * Returns base [Breadcrumb] to allow each adapter create its own unique instance.
     */
    open fun createBreadcrumb(): Breadcrumb {
        return breadcrumb.reset()
    }

    /**
     * Returns [Breadcrumb] instance to be used when a cover is clicked
     * Override to change the [SectionItem.SectionType2]
     */
    protected open fun createContentBreadcrumb(
        trackId: String?,
        position: Int,
        contentType: AnalyticsContentType?,
        sectionType: SectionItem.SectionType2?,
    ): Breadcrumb {
        // Content type and section are applied only when non-null. A null leaves whatever
        // createBreadcrumb returned.
        return createBreadcrumb().apply {
            this.trackId = trackId
            contentType?.let { this.contentType = it }
            withPosition(position)
            sectionType?.let { withSection(sectionType) }
        }
    }

    /**
     * Returns [Breadcrumb] instance to be used when a cover is clicked
     * with a specific [ContentSource] value
     */
    protected open fun createAccessBreadcrumb(
        trackId: String?,
        position: Int,
        contentType: AnalyticsContentType?,
        access: ContentSource,
    ): Breadcrumb {
        // The section type is always ChannelType2 here. The origin access is set after the content
        // breadcrumb is built.
        return createContentBreadcrumb(trackId, position, contentType, SectionItem.SectionType2.ChannelType2)
            .apply { originAccess = access }
    }

    /**
     * Inflates a new layout using [LayoutInflater] without attaching it to the receiver
     *
     * @receiver Container used to get the context
     * @param layoutId The layout resource ID to be inflated
     *
     * @return The inflated [View]
     */
    fun ViewGroup.inflateView(
        @LayoutRes layoutId: Int,
    ): View = LayoutInflater.from(context).inflate(layoutId, this, false)

    /**
     * Inflates the given layout inside [root] without attaching it
     *
     * @param resource The layout resource ID to be inflated
     * @param root Container used to get the context
     *
     * @return The inflated [View]
     */
    protected fun inflateLayout(@LayoutRes resource: Int, root: ViewGroup): View {
        return root.inflateView(resource)
    }

    override fun getItemCount(): Int = items.size

    /**
     * First visible position, never negative
     */
    fun getStartPosition(): Int = selectedPosition.coerceAtLeast(0)

    /**
     * Number of visible items, falling back to a default when not known yet
     */
    fun getVisibleItemsCount(): Int = visibleItemCount.takeIf { it >= 0 } ?: if (isTablet) 5 else 2

    /**
     * Convenience wrapper to get only the visible items IDs
     *
     * @return Range of currently visible items IDs, each item has its own value defined in [items]
     */
    open fun getVisibleItemIds(): List<Long> {
        val positionStart = getStartPosition()
        val positionEnd = positionStart
            .plus(getVisibleItemsCount())
            .minus(1)

        // positionStart is never negative after coerceAtLeast. positionEnd is -1 only when the
        // start is 0 and a visible count of 0 was reported.
        if (positionStart < 0 || positionEnd < 0) return emptyList()

        // Clamps the end to the last item. With start 3, count 2 and 4 items, the end 4 becomes 3.
        // With no items it becomes -1, and the loop below is empty.
        val min = positionEnd.takeIf { it < itemCount } ?: (itemCount - 1)

        return mutableListOf<Long>().also { idList ->
            for (index in positionStart..min) {
                // Positions out of range give -1, and any id that is not positive is dropped, so
                // the list can be shorter than the visible count.
                getItemIdAt(index).takeIf { it > 0 }?.let { idList.add(it) }
            }
        }.also {
            PayTvLog.d("getVisibleItemIds itemCount: $itemCount -> $it")
        }
    }

    /**
     * Called when the visible range of the [RecyclerView] changes
     *
     * @param position Starting position of the visible range of items
     * @param direction Direction of the swipe left/right
     * @param visibleItemCount Consecutive positions visible to the user
     */
    open fun onVisibleRangeChanged(position: Int, direction: Int, visibleItemCount: Int) {
        PayTvLog.d("onVisibleRangeChanged position: $position, visibleItemCount: $visibleItemCount")

        // Both fields are stored before sendSwipe, because getVisibleItemIds reads them to build
        // the id list for this event.
        this.selectedPosition = position
        this.visibleItemCount = visibleItemCount
        val eventType = getAnalyticsEventType()
        AnalyticsTracker.sendSwipe(eventType, direction, position, getVisibleItemIds())
    }

    protected fun getHomeZoneStatus(): HomeZoneStatus = homeZoneStatus

    /**
     * Called to update the currently selected home zone status and refresh the items
     */
    open fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        this.homeZoneStatus = homeZoneStatus
        // Every bound cover is refreshed, since bind code may read getHomeZoneStatus.
        notifyDataSetChanged()
    }

    companion object {

        const val PREFETCH_COUNT = 8
    }
}
