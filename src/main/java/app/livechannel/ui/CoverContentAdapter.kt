/*
 * Shows a list of cover content as live, portrait or landscape covers and turns cover clicks into
 * CoverClickEvent callbacks. getItemViewType resolves each item's content type and returns its int
 * value. onCreateViewHolder decodes that value to pick a layout and holder class, and
 * onBindViewHolder picks the bind method by the holder's class. Each holder gets its own
 * breadcrumb from createBreadcrumb, sets it to the bound position, resets its cover layout and
 * passes a click lambda. That lambda ends in handleAction, which forwards only OnItemClicked to
 * the optional listener.
 */
package app.livechannel.ui

import org.koin.core.component.KoinComponent
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.covers.CoverAdapter
import app.ui.binding.ContentLegacyLandscapeCoverBinding
import app.ui.binding.LiveLegacyCoverBinding
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import content.ContentType2
import content.ContentTypeResolver
import ui.lineup.ItemAction
import util.log.PayTvLog

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R

class CoverContentAdapter(coverWidth: Int,
                          breadcrumb: Breadcrumb,
                          private val listener: ((CoverClickEvent) -> Unit)?) :
    CoverAdapter<CoverContent>(coverWidth, breadcrumb), KoinComponent {

    /**
     * Logs every action, but only ItemAction.OnItemClicked reaches the listener. Other actions and
     * a null action are dropped, and with no listener nothing is sent. The event carries the
     * holder's breadcrumb, which withPosition was called on for the row being bound.
     */
    private fun handleAction(
        action: ItemAction?,
        coverContent: CoverContent,
        breadcrumb: Breadcrumb
    ) {
        PayTvLog.i("handleAction(): ${coverContent.log()} action=$action, breadcrumb=$breadcrumb")

        when (action) {
            ItemAction.OnItemClicked ->
                listener?.invoke(
                    CoverClickEvent.OnItemClicked(
                        coverContent = coverContent,
                        breadcrumb = breadcrumb
                    )
                )
            else -> Unit
        }

    }

    /**
     * The returned int is decoded again by ContentType2.fromValue in onCreateViewHolder, so both
     * sides must use the same value for each content type.
     */
    override fun getItemViewType(position: Int): Int {
        val contentType =
            ContentTypeResolver.resolveCover(mapItem(position), false)

        PayTvLog.i("getViewType:$contentType")

        return contentType.value
    }

    /* View management */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val contentType = ContentType2.fromValue(viewType)

        PayTvLog.i("onCreateViewHolder:$contentType")

        // LIVE_CONTENT gets the live layout. Portrait and every other type share the landscape
        // cover layout and differ only in holder class, and so in the bind call made for them.
        return when (contentType) {
            ContentType2.LIVE_CONTENT ->
                LiveCoverViewHolder(
                    view = parent.inflateView(R.layout.live_legacy_cover),
                    breadcrumb = createBreadcrumb()
                )
            ContentType2.CONTENT_LEGACY_PORTRAIT ->
                PortraitCoverViewHolder(
                    view = parent.inflateView(R.layout.content_legacy_landscape_cover),
                    breadcrumb = createBreadcrumb()
                )
            else ->
                LandscapeCoverViewHolder(
                    view = parent.inflateView(R.layout.content_legacy_landscape_cover),
                    breadcrumb = createBreadcrumb()
                )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val coverContent = mapItem(position)

        PayTvLog.i("onBindViewHolder:$coverContent")

        // Dispatches on the holder class that onCreateViewHolder chose from the view type.
        // Anything not live or portrait is cast to LandscapeCoverViewHolder, so a holder of any
        // other class would throw ClassCastException here.
        if (holder is LiveCoverViewHolder) {
            holder.bindLive(coverContent, getHomeZoneStatus(), coverWidth, position)
        } else if (holder is PortraitCoverViewHolder) {
            // Portrait covers are sized by coverHeight instead of coverWidth and receive no home
            // zone status.
            holder.bindPortrait(coverContent, coverHeight, position)
        } else {
            (holder as LandscapeCoverViewHolder).bindLandscape(coverContent, getHomeZoneStatus(), coverWidth, position)
        }
    }

    /* Tracker management */
    override fun getAnalyticsEventType(): AnalyticsEventType =
        AnalyticsEventType.BROWSE_DETAIL_RECOMMENDATION_SWIPE

    /**
     * The breadcrumb is created once per holder in onCreateViewHolder and is reused for each row
     * the holder is bound to.
     */
    inner class LiveCoverViewHolder(
        view: View,
        private val breadcrumb: Breadcrumb
    ) : CoverListAdapter.BaseHolder(view) {

        private val binding = LiveLegacyCoverBinding.bind(view)

        fun bindLive(
            coverContent: CoverContent,
            homeZoneStatus: HomeZoneStatus,
            coverWidth: Int,
            position: Int
        ) {
            breadcrumb.withPosition(position)
            binding.coverLayout.run {
                // reset runs before each bind because a recycled holder's layout still shows the
                // previous item.
                reset()
                // Live covers are always bound with LiveChannelMode.SUBSCRIBED_PLAYABLE, whatever
                // the content. The same breadcrumb is handed to the layout and to handleAction.
                bindContent(
                    coverContent,
                    LiveChannelMode.SUBSCRIBED_PLAYABLE,
                    homeZoneStatus,
                    coverWidth,
                    breadcrumb
                ) { action ->
                    handleAction(
                        action = action,
                        coverContent = coverContent,
                        breadcrumb = breadcrumb
                    )
                }
            }
        }
    }

    /**
     * Inflates the same landscape layout and binding as the landscape holder; only the
     * height-based bindContentWithHeight call sets it apart.
     */
    inner class PortraitCoverViewHolder(
        view: View,
        private val breadcrumb: Breadcrumb
    ) : CoverListAdapter.BaseHolder(view) {

        private val binding = ContentLegacyLandscapeCoverBinding.bind(view)

        fun bindPortrait(coverContent: CoverContent, coverHeight: Int, position: Int) {
            breadcrumb.withPosition(position)
            binding.coverLayout.run {
                reset()
                bindContentWithHeight(coverContent, coverHeight) { action ->
                    handleAction(
                        action = action,
                        coverContent = coverContent,
                        breadcrumb = breadcrumb
                    )
                }
            }
        }
    }

    inner class LandscapeCoverViewHolder(
        view: View,
        private val breadcrumb: Breadcrumb
    ) : CoverListAdapter.BaseHolder(view) {

        private val binding = ContentLegacyLandscapeCoverBinding.bind(view)

        fun bindLandscape(
            coverContent: CoverContent,
            homeZoneStatus: HomeZoneStatus,
            coverWidth: Int,
            position: Int
        ) {
            breadcrumb.withPosition(position)
            binding.coverLayout.run {
                reset()
                // Omits the mode and breadcrumb arguments that the live holder passes to
                // bindContent; the breadcrumb still reaches the listener through handleAction.
                bindContent(
                    content = coverContent,
                    homeZoneStatus = homeZoneStatus,
                    coverWidth = coverWidth,
                    onClickListener = { action ->
                        handleAction(
                            action = action,
                            coverContent = coverContent,
                            breadcrumb = breadcrumb
                        )
                    }
                )
            }
        }
    }

}
