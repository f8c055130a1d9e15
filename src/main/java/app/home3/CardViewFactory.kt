/*
 * Creates and binds RecyclerView cover holders for a home section, keyed by an Int view type that
 * ContentType2.fromValue turns into a content type. resolveCardType picks the type for an item
 * from the grid flag, layout style and section type. createCard then inflates the matching layout
 * and holder, and bindCard later casts the holder back to that class and fills it. createCard and
 * bindCard must therefore receive the same view type for a given holder, or the cast in bindCard
 * fails. The action handler set through setListener is handed to each holder when it is created.
 */
package app.home3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R
import app.analytics2.Breadcrumb
import app.cards.CardBuilder
import app.cards.SectionType2
import app.catalog6.CoverListAdapter
import app.covers.sectionKeyFor
import app.home.cover.BannerCoverHolder
import app.home.cover.ChannelCoverHolder
import app.home.cover.ContentLandscape2PlayCoverHolder
import app.home.cover.ContentLandscapeCoverHolder
import app.home.cover.LegacyLandscapeCoverHolder
import app.home.cover.LegacyLandscapeHeightCoverHolder
import app.home.cover.LiveLegacyCoverHolder
import app.home.cover.PortraitCoverHolder
import app.home.cover.SlideShowCoverHolder
import app.home.cover.WideScreenCoverHolder
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.extraLog
import com.melvero.mca.gvpclient.model.app.getOnNowSchedule
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.SectionType
import content.ContentType2
import content.ContentTypeResolver
import util.log.PayTvLog

/**
 * grid, layoutStyle and sectionType are read only by resolveCardType. cardFactory only supplies
 * the slideshow card width.
 */
class CardViewFactory(
    private val cardFactory: CardBuilder,
    private val grid: Boolean,
    private val layoutStyle: LayoutStyleType,
    private val sectionType: SectionType
) {

    /**
     * Holds the handler given to new holders. It is null until setListener runs, so holders
     * created before then were given null.
     */
    private var listener: ((SectionAction) -> Unit)? = null

    /**
     * Inflates with attachToRoot false, which leaves attaching the view to the RecyclerView.
     */
    private fun inflateCard(parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    /**
     * This is a member extension, so callers need this factory in scope, for example inside
     * with(factory), to call it on a holder. Each branch casts both the holder and the item. A
     * holder made for a different view type, or an item that is not a CoverContent, throws
     * ClassCastException.
     */
    fun RecyclerView.ViewHolder.bindCard(
        viewType: Int,
        item: Item,
        homeZoneStatus: HomeZoneStatus,
        coverWidth: Int,
        coverHeight: Int,
        position: Int
    ) {
        when (ContentType2.fromValue(viewType)) {
            ContentType2.CONTENT_WIDESCREEN -> (this as WideScreenCoverHolder).bind(item as CoverContent, coverWidth, position)

            ContentType2.CONTENT_PORTRAIT -> (this as PortraitCoverHolder).bind(item as CoverContent, coverWidth, position)

            // Legacy portrait reuses the legacy landscape height holder and is sized by
            // coverHeight instead of coverWidth.
            ContentType2.CONTENT_LEGACY_PORTRAIT -> (this as LegacyLandscapeHeightCoverHolder).bind(item as CoverContent, coverHeight, position)

            // The landscape 2-play, landscape, legacy landscape and live holders also take
            // homeZoneStatus.
            ContentType2.CONTENT_LANDSCAPE_2_PLAY -> (this as ContentLandscape2PlayCoverHolder)
                    .bind(item as CoverContent, homeZoneStatus, coverWidth, position)

            ContentType2.CONTENT_LANDSCAPE -> (this as ContentLandscapeCoverHolder).bind(item as CoverContent, homeZoneStatus, coverWidth, position)

            ContentType2.CONTENT_LEGACY_LANDSCAPE -> (this as LegacyLandscapeCoverHolder).bind(item as CoverContent, homeZoneStatus, coverWidth, position)

            // Slideshow ignores coverWidth and uses the width the card builder reports for
            // SectionType2.SLIDESHOW.
            ContentType2.CONTENT_SLIDESHOW -> (this as SlideShowCoverHolder)
                .bind(item as CoverContent, cardFactory.getCardWidth(SectionType2.SLIDESHOW), position)

            ContentType2.CHANNEL_CONTENT -> (this as ChannelCoverHolder).bind(item as CoverContent, coverWidth, position)

            ContentType2.LIVE_CONTENT -> (this as LiveLegacyCoverHolder).bind(item as CoverContent, homeZoneStatus, coverWidth, position)

            // Live channels share the live holder with LIVE_CONTENT, but they are bound with the
            // cover's on-now schedule rather than with the cover itself.
            ContentType2.LIVECHANNEL_CONTENT -> {
                val cover = item as CoverContent
                val liveSchedule = cover.getOnNowSchedule()
                PayTvLog.d { "bind LIVECHANNEL_CONTENT-> ${cover.id} - $liveSchedule" }
                (this as LiveLegacyCoverHolder).bind(cover.getOnNowSchedule(), homeZoneStatus, coverWidth, position)
            }

            ContentType2.LINK_CONTENT -> (this as BannerCoverHolder).bind(item as CoverContent, coverWidth, position)

            else -> PayTvLog.d {
                "createNewCover: Controller-> Can't detect instance!"
            }
        }
    }

    /**
     * Logs the section key and section details, then builds the holder for the view type. Every
     * holder gets the same section, breadcrumb and current listener.
     */
    fun createCard(viewType: Int, parent: ViewGroup, homeSection: CategorySection, breadcrumb: Breadcrumb): CoverListAdapter.BaseHolder {
        PayTvLog.d { "extracontent-> ${homeSection.sectionKeyFor()}" }
        PayTvLog.d { "createNewCover-> ${homeSection.extraLog()}" }
        // An unmatched type falls back to a legacy landscape holder. bindCard only logs for such a
        // type, so that holder is never filled.
        return when (ContentType2.fromValue(viewType)) {
            ContentType2.CONTENT_WIDESCREEN -> WideScreenCoverHolder(
                inflateCard(parent, R.layout.cover_widescreen),
                homeSection,
                breadcrumb,
                listener
            )

            ContentType2.CONTENT_PORTRAIT -> PortraitCoverHolder(
                inflateCard(parent, R.layout.cover_portrait),
                homeSection,
                breadcrumb,
                listener
            )

            // Inflates the same cover_landscape_legacy layout as CONTENT_LEGACY_LANDSCAPE, but in
            // a different holder class.
            ContentType2.CONTENT_LEGACY_PORTRAIT -> LegacyLandscapeHeightCoverHolder(
                inflateCard(parent, R.layout.cover_landscape_legacy),
                homeSection,
                breadcrumb,
                listener
            )

            ContentType2.CONTENT_LANDSCAPE_2_PLAY -> ContentLandscape2PlayCoverHolder(
                inflateCard(parent, R.layout.cover_landscape_2_play),
                homeSection,
                breadcrumb,
                listener
            )

            ContentType2.CONTENT_LANDSCAPE -> ContentLandscapeCoverHolder(
                inflateCard(parent, R.layout.cover_landscape),
                homeSection,
                breadcrumb,
                listener
            )

            ContentType2.CONTENT_LEGACY_LANDSCAPE -> LegacyLandscapeCoverHolder(
                inflateCard(parent, R.layout.cover_landscape_legacy),
                homeSection,
                breadcrumb,
                listener
            )

            ContentType2.CONTENT_SLIDESHOW -> SlideShowCoverHolder(
                inflateCard(parent, R.layout.cover_slideshow),
                homeSection,
                breadcrumb,
                listener
            )

            ContentType2.CHANNEL_CONTENT -> ChannelCoverHolder(
                inflateCard(parent, R.layout.cover_channel),
                homeSection,
                breadcrumb,
                listener
            )

            ContentType2.LIVE_CONTENT -> LiveLegacyCoverHolder(
                inflateCard(parent, R.layout.cover_live_legacy),
                homeSection,
                breadcrumb,
                listener
            )

            // Uses the same layout and holder as LIVE_CONTENT; the two types differ only in how
            // bindCard fills them.
            ContentType2.LIVECHANNEL_CONTENT -> LiveLegacyCoverHolder(
                inflateCard(parent, R.layout.cover_live_legacy),
                homeSection,
                breadcrumb,
                listener
            )

            ContentType2.LINK_CONTENT -> BannerCoverHolder(
                inflateCard(parent, R.layout.cover_banner),
                homeSection,
                breadcrumb,
                listener
            )

            else -> LegacyLandscapeCoverHolder(
                inflateCard(parent, R.layout.cover_landscape_legacy),
                homeSection,
                breadcrumb,
                listener
            )
        }
    }

    /**
     * Delegates entirely to ContentTypeResolver, using the three settings fixed at construction.
     */
    fun resolveCardType(item: Item): ContentType2 {
        return ContentTypeResolver.resolveItem(item, grid, layoutStyle, sectionType)
    }

    /**
     * Call this before holders are created, because a later call does not reach holders that
     * already exist.
     */
    fun setListener(listener: ((SectionAction) -> Unit)){
        this.listener = listener
    }
}
