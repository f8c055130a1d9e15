/*
 * Builds, binds and updates RecyclerView cover holders from an integer view type that
 * ContentType2.fromValue maps to a layout kind. resolveLayoutType picks the kind for an item from
 * the grid flag, layout style and section type given at construction. createViewHolder then
 * inflates the matching card layout and holder, and the bindCover, bindCoverAction and
 * setItemSelected member extensions cast the holder back by the same kind. The listener stored by
 * setOnEventListener is handed to every holder as it is created. bindRecordingSchedule separately
 * finds where a recording sits in an item list.
 */
package app.cover3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter.BaseHolder
import app.ui.cover.ContentLandscape2PlayCoverViewHolder
import app.ui.cover.ContentLandscapeCoverViewHolder
import app.ui.cover.ContentLegacyLandscapeCoverViewHolder
import app.ui.cover.ContentLegacyLandscapeCoverWithActionViewHolder
import app.ui.cover.ContentLegacyPortraitInLandscapeCoverViewHolder
import app.ui.cover.ContentPortraitCoverViewHolder
import app.ui.cover.CoverViewHolder
import app.ui.cover.RecordingLegacyCoverViewHolder
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.ItemMenuAction
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.SectionType
import content.ContentType2
import content.ContentTypeResolver
import util.log.PayTvLog

/**
 * Keeps no holders itself; its only mutable state is the event listener.
 */
class CoverViewFactory(
    private val grid: Boolean,
    private val layoutStyle: LayoutStyleType,
    private val sectionType: SectionType
) {

    /**
     * Read only when createViewHolder runs, so holders made before setOnEventListener is called
     * keep the null they were given and report no events.
     */
    private var onEventListener: ((CoverEvent) -> Unit)? = null

    /**
     * The sectionType parameter, not the constructor property, goes to the holders; the same
     * viewType must later reach the bind methods, since they cast the holder by it.
     */
    fun createViewHolder(
        viewType: Int, parent: ViewGroup,
        sectionType: SectionType, secondaryInfoVisible: Boolean, breadcrumb: Breadcrumb
    ): BaseHolder {
        // Kinds with no branch here, CONTENT_LEGACY_PORTRAIT among them, fall to the last branch
        // and get a plain ContentLegacyLandscapeCoverViewHolder on the legacy landscape layout
        // without action.
        return when (ContentType2.fromValue(viewType)) {
            // Only the two non-legacy landscape holders also take secondaryInfoVisible.
            ContentType2.CONTENT_LANDSCAPE -> ContentLandscapeCoverViewHolder(
                parent.inflateView(
                    R.layout.layout_card_cover_landscape
                ),
                sectionType, secondaryInfoVisible, breadcrumb, onEventListener
            )

            ContentType2.CONTENT_LANDSCAPE_2_PLAY -> ContentLandscape2PlayCoverViewHolder(
                parent.inflateView(R.layout.layout_card_cover_landscape_2_play),
                sectionType, secondaryInfoVisible, breadcrumb, onEventListener
            )

            ContentType2.CONTENT_PORTRAIT -> ContentPortraitCoverViewHolder(
                parent.inflateView(
                    R.layout.layout_card_cover_portrait_in_landscape
                ), sectionType, breadcrumb, onEventListener
            )

            ContentType2.CONTENT_LEGACY_LANDSCAPE -> ContentLegacyLandscapeCoverWithActionViewHolder(
                parent.inflateView(
                    R.layout.layout_card_cover_legacy_landscape_without_action
                ),
                sectionType, breadcrumb, onEventListener
            )

            ContentType2.CONTENT_LEGACY_PORTRAIT_IN_LANDSCAPE -> ContentLegacyPortraitInLandscapeCoverViewHolder(
                parent.inflateView(
                    R.layout.layout_card_cover_legacy_portrait_in_landscape
                ), sectionType, breadcrumb, onEventListener
            )

            ContentType2.RECORDING_LEGACY -> RecordingLegacyCoverViewHolder(
                parent.inflateView(R.layout.layout_card_cover_recording_legacy),
                sectionType, breadcrumb, onEventListener
            )

            // The running-recording kind uses the base CoverViewHolder, whose action setter is
            // setBottomEndAction rather than setCoverAction.
            ContentType2.RUNNING_RECORDING_LEGACY -> CoverViewHolder(
                parent.inflateView(
                    R.layout.layout_card_cover_reco_running
                ), sectionType, breadcrumb, onEventListener
            )

            // Live content reuses the holder and layout of CONTENT_LEGACY_LANDSCAPE, and bindCover
            // treats both kinds alike, but bindCoverAction gives live content no action.
            ContentType2.LIVE_CONTENT -> ContentLegacyLandscapeCoverWithActionViewHolder(
                parent.inflateView(
                    R.layout.layout_card_cover_legacy_landscape_without_action
                ),
                sectionType, breadcrumb, onEventListener
            )

            else -> ContentLegacyLandscapeCoverViewHolder(
                parent.inflateView(
                    R.layout.layout_card_cover_legacy_landscape_without_action
                ),
                sectionType, breadcrumb, onEventListener
            )
        }
    }

    /**
     * Passing the parent supplies layout params, while false leaves attaching the view to the
     * RecyclerView, as it requires.
     */
    private fun ViewGroup.inflateView(@LayoutRes layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, this, false)

    fun setOnEventListener(listener: (CoverEvent) -> Unit) {
        onEventListener = listener
    }

    /**
     * Declared inside the class, so it and the other holder extensions can only be called with the
     * factory in scope. The cast throws ClassCastException if the holder was not created for this
     * viewType.
     */
    fun RecyclerView.ViewHolder.bindCoverAction(
        viewType: Int,
        coverAction: ItemMenuAction
    ) {
        when (ContentType2.fromValue(viewType)) {
            ContentType2.RECORDING_LEGACY -> {
                (this as RecordingLegacyCoverViewHolder).setCoverAction(coverAction)
            }

            ContentType2.RUNNING_RECORDING_LEGACY -> {
                (this as CoverViewHolder).setBottomEndAction(coverAction)
            }

            ContentType2.CONTENT_LEGACY_LANDSCAPE -> {
                (this as ContentLegacyLandscapeCoverWithActionViewHolder).setCoverAction(
                    coverAction
                )
            }

            ContentType2.CONTENT_LEGACY_PORTRAIT_IN_LANDSCAPE -> {
                (this as ContentLegacyPortraitInLandscapeCoverViewHolder).setCoverAction(
                    coverAction
                )
            }

            ContentType2.CONTENT_LANDSCAPE_2_PLAY -> {
                (this as ContentLandscape2PlayCoverViewHolder).setCoverAction(coverAction)
            }

            // These kinds take no cover action, so nothing is bound.
            ContentType2.CONTENT_LANDSCAPE,
            ContentType2.CONTENT_PORTRAIT,
            ContentType2.CONTENT_LEGACY_PORTRAIT -> {

            }

            else -> {
                // unhandled layout type: nothing is bound
                PayTvLog
                ContentType2.fromValue(viewType).toString()
            }
        }
    }

    /**
     * Only the two recording holders track selection; every other kind is left unchanged.
     */
    fun RecyclerView.ViewHolder.setItemSelected(
        viewType: Int,
        select: Boolean
    ) {
        when (ContentType2.fromValue(viewType)) {
            ContentType2.RECORDING_LEGACY -> {
                (this as RecordingLegacyCoverViewHolder).setSelected(select)
            }

            ContentType2.RUNNING_RECORDING_LEGACY -> {
                (this as CoverViewHolder).setSelected(select)
            }

            else -> {
                // unhandled layout type: nothing is selected
                PayTvLog
                ContentType2.fromValue(viewType).toString()
            }
        }
    }

    /**
     * Every branch casts both the holder and the item, so item must be a CoverContent; argument
     * order differs by holder, for example CoverViewHolder.bindCover takes coverWidth before
     * homeZoneStatus.
     */
    fun RecyclerView.ViewHolder.bindCover(
        viewType: Int,
        item: Item,
        homeZoneStatus: HomeZoneStatus,
        coverWidth: Int,
        coverHeight: Int,
        position: Int,
    ) {
        when (ContentType2.fromValue(viewType)) {
            ContentType2.CONTENT_LANDSCAPE -> {
                (this as ContentLandscapeCoverViewHolder).bind(
                    item as CoverContent,
                    homeZoneStatus,
                    coverWidth,
                    position
                )
            }

            ContentType2.CONTENT_PORTRAIT -> {
                (this as ContentPortraitCoverViewHolder).bind(
                    item as CoverContent,
                    coverWidth,
                    position
                )
            }

            ContentType2.CONTENT_LANDSCAPE_2_PLAY -> {
                (this as ContentLandscape2PlayCoverViewHolder).bind(
                    item as CoverContent,
                    homeZoneStatus,
                    coverWidth,
                    position
                )
            }

            ContentType2.RUNNING_RECORDING_LEGACY -> {
                (this as CoverViewHolder).bindCover(
                    item as CoverContent,
                    coverWidth,
                    homeZoneStatus,
                    position
                )
            }

            ContentType2.RECORDING_LEGACY -> {
                (this as RecordingLegacyCoverViewHolder).bind(
                    item as CoverContent,
                    homeZoneStatus,
                    coverWidth,
                    position
                )
            }

            ContentType2.CONTENT_LEGACY_LANDSCAPE -> {
                (this as ContentLegacyLandscapeCoverWithActionViewHolder).bind(
                    item as CoverContent,
                    homeZoneStatus,
                    coverWidth,
                    position
                )
            }

            ContentType2.LIVE_CONTENT -> {
                (this as ContentLegacyLandscapeCoverWithActionViewHolder).bind(
                    item as CoverContent,
                    homeZoneStatus,
                    coverWidth,
                    position
                )
            }

            // The only branch that passes coverHeight instead of coverWidth; the holder type
            // matches the fallback that createViewHolder builds for this kind.
            ContentType2.CONTENT_LEGACY_PORTRAIT -> {
                (this as ContentLegacyLandscapeCoverViewHolder).bind(
                    item as CoverContent,
                    coverHeight,
                    position
                )
            }

            ContentType2.CONTENT_LEGACY_PORTRAIT_IN_LANDSCAPE -> {
                (this as ContentLegacyPortraitInLandscapeCoverViewHolder).bind(
                    item as CoverContent,
                    coverWidth,
                    position
                )
            }

            else -> {
                // unhandled layout type: nothing is bound
                PayTvLog
                ContentType2.fromValue(viewType).toString()
            }
        }
    }

    /**
     * Uses the constructor's grid, layoutStyle and sectionType, so all items resolved by one
     * factory share those settings.
     */
    fun resolveLayoutType(item: Item): ContentType2 {
        return ContentTypeResolver.resolveItem(item, grid, layoutStyle, sectionType)
    }

    /**
     * Matches the schedule's idString against the pid of each CoverContent; the callback is
     * skipped when nothing matches.
     */
    fun bindRecordingSchedule(
        recordingSchedule: PVRRecordingSchedule,
        itemList: List<Item>,
        onRecordingScheduleIndex: (scheduleIndex: Int) -> Unit
    ) {
        notifyRecordingIndex(
            recordingId = recordingSchedule.idString,
            itemList = itemList,
            onRecordingScheduleIndex = onRecordingScheduleIndex
        )
    }

    private fun notifyRecordingIndex(
        recordingId: String,
        itemList: List<Item>,
        onRecordingScheduleIndex: (scheduleIndex: Int) -> Unit,
    ) {
        // Non-CoverContent items never match, and with duplicates only the first index counts; for
        // items [a non-cover item, cover with pid "x1", cover with pid "x2"] and id "x2" the
        // result is 2.
        val index = itemList.indexOfFirst {
            if (it is CoverContent) {
                recordingId == it.pid
            } else false
        }
        // indexOfFirst returns -1 when no item matches, which this check filters out, an empty
        // list included.
        if (index >= 0) {
            onRecordingScheduleIndex(index)
        }
    }
}
