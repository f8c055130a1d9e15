/*
 * Builds the card views of a sectioned screen from a shared card shell and sizes them from the
 * device's display. The constructor reads the current display state once. From it, one pass
 * derives spacing and widths as fractions of the screen, with phone and foldable sharing one set
 * of ratios and tablets another. The builder then derives every card dimension from those values.
 * createCard chooses an inflate-and-style recipe per section type. The public bind, show and hide
 * methods then work on the returned view by finding its child views by id.
 */
package app.cards

import app.analytics2.Breadcrumb
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.viewpager2.widget.ViewPager2
import app.ui.selection.formatChannelTitle
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.StorageInfo
import com.melvero.mca.gvpclient.model.app.StorageType
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import app.covers.CoverAdapter
import app.ui.decoration.DotIndicatorDecoration
import app.player.ui.SpacingItemDecoration
import app.ui.decoration.SpaceItemDecoration
import app.device.FormFactor
import ui.display.DisplayState
import ui.display.DisplayStateSource
import ui.display.isTablet
import androidx.core.content.ContextCompat
import kotlin.math.max
import kotlin.math.min
import util.log.PayTvLog
import app.player.ui.getMinPlayerSize
import app.resources.getString
import scroll.VisibleItemsScrollListener
import app.alert.CenterSnapHelper
import app.channel3.attachSlideshow
import app.channel3.setStorageSpace
import app.channel3.setUnknownLabel
import app.channel3.dpToPx
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setChildLayoutSize
import app.channel3.setLayoutSize
import app.channel3.setVisibleOrGone

class CardBuilder(
    private val context: Context,
    displayRepository: DisplayStateSource,
) {
    /**
     * Used for every inflation; all card pieces are inflated without a parent and then added to
     * containers by hand.
     */
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Layout metrics in pixels. Each stays 0 until applyDisplayState runs with a usable display,
     * so cards built before that get zero sizes and paddings.
     */
    private var recommendedHeaderWidth = 0
    private var relatedWidth = 0
    private var slideshowWidth = 0
    private var spacingSmall = 0
    private var spacingMedium = 0
    private var spacingLarge = 0
    private var phoneHeight = 0
    private var tabletHeight = 0
    private var minSide = 0
    private var maxSide = 0
    private var wideCoverWidth = 0
    private var cardMargin = 0
    private var sidePadding = 0
    private var verticalSpacing: Int = 0
    private var topSpacing: Int = 0
    private var horizontalOffset: Int = 0
    private var sideMargin: Int = 0
    private var itemSpacing: Int = 0

    /**
     * Guards applyDisplayState so the phone/tablet ratios and base sizes are computed at most once
     * per builder, even when setDisplayState is called again.
     */
    private var displayApplied = false

    /**
     * Assigned in init through setDisplayState before any other member can read it.
     */
    private lateinit var displayState: DisplayState
    private var contentHeight = 0
    private var contentWidth = 0
    private var mediaHeight = 0
    private var itemWidth = 0
    private var castWidth = 0
    private var appWidth = 0
    private var videoAppWidth = 0
    private var genreWidth = 0
    private var sportWidth = 0
    private var highlightedWidth = 0
    private var standardWidth = 0
    private var headerWidth = 0
    private var headerHeight = 0
    private var posterHeight = 0
    private var screenWidth = 0
    private var cardWideWidth = 0
    private var heroWidth = 0
    private var heroHeight = 0
    private var wideCardWidth = 0
    private var thumbnailWidth = 0
    private var compactWidth = 0
    private var slotWidth = 0
    private var tileWidth = 0

    init {
        // Only the value held by the source at construction is read here; later display changes
        // reach the builder only through explicit setDisplayState calls.
        setDisplayState(displayRepository.displayState.value)
    }

    /**
     * Picks the slideshow cover height. Phones always get phoneHeight, tablets get tabletHeight
     * only in landscape, and foldables get it only when both large-screen and landscape; every
     * other case falls back to phoneHeight.
     */
    fun getCoverHeight(): Int {
        val coverHeight = when (displayState.deviceType) {
            FormFactor.PHONE -> phoneHeight
            FormFactor.TABLET -> {
                if (displayState.isPortrait)
                    phoneHeight
                else
                    tabletHeight
            }
            FormFactor.FOLDABLE -> {
                PayTvLog.d("datos card : ${displayState.isLargeScreen} ${displayState.isPortrait}")
                if (displayState.isLargeScreen && !displayState.isPortrait)
                    tabletHeight
                else
                    phoneHeight
            }
        }
        PayTvLog.d("datos card : $coverHeight")
        return coverHeight
    }

    /**
     * Headerless full-width carousel whose recycler height is posterHeight; on a phone with
     * screenWidth 1000 that is 1000 / 1.78 = 561 px.
     */
    private fun createRecommendedCard(): View {
        return createCardBase("", NO_HEADER_LAYOUT, R.layout.event_media_recycler, NO_FOOTER_LAYOUT, 0)
            .apply {
                setupCarousel(this)
                this.setChildLayoutSize(MATCH_PARENT, this@CardBuilder.posterHeight, R.id.eventRecyclerView)
                this@CardBuilder.applyTopMargin(this, 0)
                this@CardBuilder.applyCardSpacing(this)
            }
    }

    /**
     * Like the recommended card but with a titled header and a view-all action. The view-all
     * action is hidden through updateTitle(false), and a top margin comes from a dimension
     * resource.
     */
    private fun createRecommendedWithHeaderCard(): View {
        return createCardBase(
            headerTitle = getString(R.string.two_play_recommendations_title),
            headerLayout = R.layout.event_header,
            cardLayout = R.layout.event_media_recycler,
            footerLayout = NO_FOOTER_LAYOUT,
            contentPadding = sidePadding,
        ).apply {
            updateTitle(this, false)
            setupCarousel(this)
            setHeaderSize(this, headerWidth, headerHeight)
            setHeaderBackground(this, R.color.event_background_2p)
            // Re-applies the side padding to the header container, the same value createCardBase
            // already set from contentPadding.
            findViewById<LinearLayout>(R.id.eventHeaderLayout).setPadding(sidePadding, 0, sidePadding, 0)
            setChildLayoutSize(MATCH_PARENT, this@CardBuilder.posterHeight,
               R.id.eventRecyclerView)
            this@CardBuilder.applyTopMargin(this, context.resources.getDimensionPixelSize(R.dimen.recommendations_top_margin))
            this@CardBuilder.applyCardSpacing(this)
        }
    }

    /**
     * Each of these thin wrappers passes a different precomputed value from computeBaseSizes to
     * createChannelCard, which uses it as the recycler and media-area height.
     */
    private fun createAppCard(channel: QuadezoChannel?): View {
        return createChannelCard(channel, appWidth)
    }

    private fun createVideoAppCard(channel: QuadezoChannel?): View {
        return createChannelCard(channel, videoAppWidth)
    }

    /**
     * Shared recipe for channel sections. The header title is the channel's titleMenu, or empty
     * for a null channel. The recycler is a two-row horizontal grid when horizontalGrid is set,
     * otherwise a single horizontal row. The value passed as areaHeight sizes both the recycler
     * and the viewLayout area.
     */
    private fun createChannelCard(channel: QuadezoChannel?, areaHeight: Int, horizontalGrid: Boolean = false): View {
        return createCardBase(channel?.titleMenu ?: "", R.layout.event_header, R.layout.event_media_recycler,
            NO_FOOTER_LAYOUT, sidePadding
        ).apply {
            if (horizontalGrid) setupGridRecycler(this) else setupHorizontalRecycler(this)
            setHeaderBackground(this, R.color.event_background)
            this.setChildLayoutSize(itemWidth, areaHeight, R.id.eventRecyclerView)
            tintEventBackground(this, R.color.event_background)
            this@CardBuilder.applyTopMargin(this, 0)
            this@CardBuilder.applyAreaHeight(this, areaHeight)
        }
    }

    private fun createGenreCard(channel: QuadezoChannel?): View {
        // The grid needs room for two rows plus spacing: with genreWidth 228 and itemSpacing 16
        // the area height is 228 * 2 + 16 * 2 = 488.
        return createChannelCard(channel, genreWidth * 2 + itemSpacing * 2, true)
    }

    private fun createHighlightedCard(channel: QuadezoChannel?): View {
        return createChannelCard(channel, highlightedWidth)
    }

    /**
     * Same as the legacy content card, but the view-all element is made visible when the layout
     * has one.
     */
    private fun createTransactionalCard(channel: QuadezoChannel?): View {
        val container = createLegacyContentCard(channel)
        container.findViewById<View>(R.id.eventViewAll)?.makeVisible()
        return container
    }

    private fun createSportCard(channel: QuadezoChannel?): View {
        return createChannelCard(channel, sportWidth)
    }

    private fun createStandardCard(channel: QuadezoChannel?): View {
        return createChannelCard(channel, standardWidth)
    }

    /**
     * Promotions use their own header and recycler layouts. The content is indented by
     * horizontalOffset, which centres a phone card: (1000 - 830) / 2 = 85 px.
     */
    private fun createPromotionsCard(): View {
        return createCardBase(getString(R.string.two_play_promotions_title),
            R.layout.event_promotions_header, R.layout.event_promotions_recycler,
            NO_FOOTER_LAYOUT, horizontalOffset
        ).apply {
            findViewById<LinearLayout>(R.id.eventLayout)?.orientation = LinearLayout.VERTICAL
            setHeaderSize(this, headerWidth, headerHeight)
            // contentHeight is WRAP_CONTENT on phones and a computed pixel height on tablets; see
            // the size computations below.
            this.setChildLayoutSize(contentWidth, contentHeight, R.id.promotionsRecyclerView)
            this@CardBuilder.applyContentPadding(this, horizontalOffset)
            this@CardBuilder.applyTopMargin(this, verticalSpacing)
            this@CardBuilder.tintEventBackground(this, R.color.event_highlight_background)
            this@CardBuilder.applyHighlightStyle(this)
        }
    }

    private fun createLegacyContentCard(channel: QuadezoChannel?): View {
        return createChannelCard(channel, mediaHeight)
    }

    private fun createLandscapeCard(channel: QuadezoChannel?): View {
        return createLegacyContentCard(channel)
    }

    /**
     * Built with a null channel, so the header first gets an empty title. That title is then
     * replaced by the channel title formatted through the context, in the item colour.
     */
    private fun createLiveCard(channel: QuadezoChannel?): View {
        return createLegacyContentCard(null).apply {
            setTitleAndColor(this, context.formatChannelTitle(channel), R.color.event_item_color)
            setHeaderBackground(this, R.color.event_background)
            tintEventBackground(this, R.color.event_background)
            this@CardBuilder.applyTextColors(this)
            this@CardBuilder.applyBottomPadding(this, sidePadding * 2)
        }
    }

    /**
     * Fixed-title section sized like legacy content, with bottom padding of twice sidePadding.
     */
    private fun createRelatedContentCard(): View {
        return createCardBase(getString(R.string.playlist_rating),
            R.layout.event_header, R.layout.event_media_recycler,
                NO_FOOTER_LAYOUT, sidePadding).apply {
            this@CardBuilder.setupHorizontalRecycler(this)
            setHeaderSize(this, headerWidth, headerHeight)
            setHeaderBackground(this, R.color.event_background)
            this.setChildLayoutSize(itemWidth, this@CardBuilder.mediaHeight, R.id.eventRecyclerView)
            this@CardBuilder.tintEventBackground(this, R.color.event_background)
            this@CardBuilder.applyBottomPadding(this, sidePadding * 2)
        }
    }

    private fun createCastCard(channel: QuadezoChannel?): View {
        return createChannelCard(channel, castWidth)
    }

    /**
     * Headerless card hosting a ViewPager2 whose height follows getCoverHeight, so it tracks the
     * current orientation when the card is built.
     */
    private fun createSlideshowCard(): View {
        return createCardBase("", NO_HEADER_LAYOUT, R.layout.event_slideshow, NO_FOOTER_LAYOUT,
            sidePadding
        ).apply {
            this.setChildLayoutSize(MATCH_PARENT, this@CardBuilder.getCoverHeight(), R.id.slideshowViewPager)
            this@CardBuilder.applyTopMargin(this, 0)
            this@CardBuilder.applyCardSpacing(this)
        }
    }

    /**
     * Tablets inflate a separate horizontal recycler layout. Phones and foldables share one, and
     * no sizing beyond margins and the media area is applied here.
     */
    private fun createPlaylistCard(): View {
        val layout = when (displayState.deviceType) {
            FormFactor.PHONE, FormFactor.FOLDABLE -> R.layout.event_media_horizontal_recycler
            FormFactor.TABLET -> R.layout.event_media_tv_horizontal_recycler
        }
        return createCardBase("", NO_HEADER_LAYOUT, layout, NO_FOOTER_LAYOUT, 0)
            .apply {
                this@CardBuilder.applyTopMargin(this, 0)
                this@CardBuilder.applyCardSpacing(this)
            }
    }

    /**
     * Fallback for section types createCard does not map; only the empty layout's height is set,
     * to mediaHeight.
     */
    private fun createEmptyCard(): View {
        return createCardBase("", NO_HEADER_LAYOUT, R.layout.event_media_empty, NO_FOOTER_LAYOUT, 0)
            .apply { this.setChildLayoutSize(MATCH_PARENT, mediaHeight, R.id.emptyLayout) }
    }

    /**
     * Every card starts from the event_card shell. The header is inflated into eventHeaderLayout
     * and the body into eventContentLayout, with an optional footer in eventFooterLayout.
     */
    private fun createCardBase(headerTitle: String, headerLayout: Int, cardLayout: Int, footerLayout: Int, contentPadding: Int): View {
        return inflater.inflate(R.layout.event_card, null).also { container ->
            inflateHeader(container, headerLayout, headerTitle, contentPadding)
            inflateContentAndFooter(container, cardLayout, footerLayout, contentPadding)
        }
    }

    /**
     * With NO_HEADER_LAYOUT the header container is hidden instead of left empty. Otherwise the
     * header gets symmetric horizontal padding and its title is set.
     */
    private fun inflateHeader(container: View, headerLayout: Int, headerTitle: String, contentPadding: Int) {
        val headerContainer = container.findViewById<LinearLayout>(R.id.eventHeaderLayout)
        if (headerLayout != NO_HEADER_LAYOUT) {
            val header = inflater.inflate(headerLayout, null)
            headerContainer.setPadding(contentPadding, 0, contentPadding, 0)
            header?.let { headerContainer.addView(it) }
            setHeaderTitle(container, headerTitle)
        } else {
            headerContainer.makeGone()
        }
    }

    /**
     * The body layout is always inflated and added. The footer is added only when a footer layout
     * is given and the body inflated, and NO_FOOTER_LAYOUT hides the footer container.
     */
    private fun inflateContentAndFooter(container: View, cardLayout: Int, footerLayout: Int, contentPadding: Int) {
        val contentContainer = container.findViewById<LinearLayout>(R.id.eventContentLayout)
        val card = inflater.inflate(cardLayout, null)
        card?.let { contentContainer.addView(it) }

        val footerContainer = container.findViewById<LinearLayout>(R.id.eventFooterLayout)
        if (footerLayout != NO_FOOTER_LAYOUT) {
            val footer = inflater.inflate(footerLayout, null)
            if (card != null) {
                footerContainer.setPadding(contentPadding, 0, contentPadding, 0)
                footer?.let { footerContainer.addView(it) }
            }
        } else {
            footerContainer.makeGone()
        }
    }

    /**
     * Carousel setup with zero padding and no clipping, in a horizontal linear layout.
     */
    private fun setupCarousel(container: View) {
        container.findViewById<RecyclerView>(R.id.eventRecyclerView)!!.apply {
            setPadding(0, 0, 0, 0)
            clipToPadding = false
            layoutManager = LinearLayoutManager(container.context, RecyclerView.HORIZONTAL, false)
            // Tablets snap with CenterSnapHelper. Every other form factor uses PagerSnapHelper together with a
            // dot indicator decoration.
            if (displayState.isTablet()) CenterSnapHelper().attachToRecyclerView(this)
            else PagerSnapHelper().attachToRecyclerView(this).also { addItemDecoration(DotIndicatorDecoration()) }
        }
    }

    /**
     * Single-row horizontal list with itemSpacing gaps between items.
     */
    private fun setupHorizontalRecycler(container: View) {
        setupRecycler(container)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpacingItemDecoration(itemSpacing))
        }
    }

    /**
     * Two-row horizontal grid; the spacing decoration is told the span count of 2 to match the
     * layout manager.
     */
    private fun setupGridRecycler(container: View) {
        setupRecycler(container)?.apply {
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecoration(itemSpacing, 2))
        }
    }

    // Snaps the recycler items and pads it horizontally without clipping.
    private fun setupRecycler(container: View): RecyclerView? {
        return container.findViewById<RecyclerView>(R.id.eventRecyclerView)?.also { recyclerView ->
            val snapHelper = CenterSnapHelper()
            // SnapHelper.attachToRecyclerView throws if the recycler already has a fling listener,
            // so any existing one is cleared first.
            recyclerView.onFlingListener = null
            snapHelper.attachToRecyclerView(recyclerView)
            recyclerView.setPadding(sideMargin, 0, sideMargin, 0)
            recyclerView.clipToPadding = false
        }
    }

    /**
     * Sets the media area to the given height and stretches the background to fill it.
     */
    private fun applyAreaHeight(container: View, areaHeight: Int) {
        container.findViewById<View>(R.id.viewLayout)?.apply {
            setLayoutSize(LayoutParams.MATCH_PARENT, areaHeight)
        }
        container.findViewById<View>(R.id.eventBackground)?.apply {
            setLayoutSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    // Creates the layout params when the card layout has none of its own.
    private fun applyTopMargin(container: View, margin: Int) {
        val layout = container.findViewById<LinearLayout>(R.id.eventLayout)
        val params = (layout.layoutParams as? LinearLayout.LayoutParams)?.also {
            it.width = MATCH_PARENT
            it.height = WRAP_CONTENT
        } ?: LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also { layout.layoutParams = it }
        params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin)
    }

    /**
     * Changes only the bottom padding of the whole card, keeping the other three sides.
     */
    private fun applyBottomPadding(container: View, padding: Int) {
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, padding)
    }

    private fun applyContentPadding(container: View, padding: Int) {
        container.findViewById<LinearLayout>(R.id.eventContentLayout)?.setPadding(padding, 0, padding, 0)
    }

    private fun setHeaderSize(container: View, width: Int, height: Int) {
        container.findViewById<View>(R.id.eventHeaderLayout)?.setLayoutSize(width, height)
    }

    /**
     * Safe to call with a null view or a layout without the title view; nothing happens in either
     * case.
     */
    fun setHeaderTitle(cardView: View?, title: String?) {
        cardView?.findViewById<DecoratorTextView>(R.id.eventHeaderTitle)?.text = title
    }

    private fun setHeaderBackground(container: View, @ColorRes colorRes: Int) {
        container.findViewById<View>(R.id.eventHeaderLayout)?.setBackgroundColor(ContextCompat.getColor(container.context, colorRes))
    }

    /**
     * A colorRes of -1 sets the title text but keeps the current text colour.
     */
    private fun setTitleAndColor(container: View, title: String, @ColorRes colorRes: Int) {
        container.findViewById<DecoratorTextView>(R.id.eventHeaderTitle)?.let {
            it.text = title
            if (colorRes != -1) it.setTextColor(ContextCompat.getColor(container.context, colorRes))
        }
    }

    private fun tintEventBackground(container: View, @ColorRes colorRes: Int) {
        container.findViewById<View>(R.id.eventLayout)?.setBackgroundColor(ContextCompat.getColor(container.context, colorRes))
    }

    /**
     * Live-card styling: media area at mediaHeight, background in the event colour, and fixed
     * white and dark colours for the view-all texts.
     */
    private fun applyTextColors(container: View) {
        container.findViewById<View>(R.id.viewLayout)?.setLayoutSize(MATCH_PARENT, mediaHeight)

        container.findViewById<View>(R.id.eventBackground)?.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.event_background))
            setLayoutSize(MATCH_PARENT, MATCH_PARENT)
        }

        container.findViewById<TextView>(R.id.eventViewAllTitle)?.setTextColor(ContextCompat.getColor(container.context, R.color.ui_pure_white))
        container.findViewById<TextView>(R.id.eventViewAllSubtitle)?.setTextColor(ContextCompat.getColor(container.context, R.color.ui_dark))
    }

    /**
     * Promotions styling: media area at posterHeight with the highlight background colour.
     */
    private fun applyHighlightStyle(container: View) {
        container.findViewById<View>(R.id.viewLayout)?.setLayoutSize(MATCH_PARENT, posterHeight)
        container.findViewById<View>(R.id.eventBackground)?.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.event_highlight_background))
            setLayoutSize(MATCH_PARENT, MATCH_PARENT)
        }
    }

    /**
     * Lowercases the view-all label on every call, then shows it only when show is true.
     */
    fun updateTitle(cardView: View?, show: Boolean) {
        val viewAll = cardView?.findViewById<DecoratorTextView>(R.id.eventViewAllAction)
        viewAll?.apply {
            text = text.toString().lowercase()
        }
        viewAll?.let { it.setVisibleOrGone(show) }
    }

    /**
     * Sets the media area to posterHeight and stretches the background to fill it.
     */
    private fun applyCardSpacing(container: View) {
        container.findViewById<View>(R.id.viewLayout)?.setLayoutSize(MATCH_PARENT, posterHeight)
        container.findViewById<View>(R.id.eventBackground)?.setLayoutSize(MATCH_PARENT, MATCH_PARENT)
    }

    /**
     * The label and size views are filled only when they are DecoratorTextViews; the footer action
     * is then shown regardless.
     */
    private fun bindStorageInfo(container: View, available: Long, state: StorageType) {
        (container.findViewById<View>(R.id.eventStorageBool) as? DecoratorTextView)?.let {
            it.setUnknownLabel()
        }

        (container.findViewById<View>(R.id.eventStorageSize) as? DecoratorTextView)?.let {
            it.setStorageSpace(available, state)
        }

        container.findViewById<View>(R.id.eventFooterAction)?.makeVisible()
    }

    /**
     * Phone and foldable ratios of the smaller screen side. For 1000 px: sidePadding 40,
     * verticalSpacing 50, itemSpacing 16, cardWideWidth 840, heroWidth 370, heroHeight 370 / 0.68
     * = 544, wideCardWidth 830. The cover width is capped by computeCoverWidth.
     */
    private fun computePhoneSizes(smallestWidth: Int) {
        PayTvLog.i("datos Card")
        topSpacing = 0
        sidePadding = (smallestWidth * 0.04).toInt()
        verticalSpacing = (smallestWidth * 0.05).toInt()
        sideMargin = sidePadding
        itemSpacing = (smallestWidth * 0.016).toInt()
        screenWidth = smallestWidth
        cardWideWidth = (smallestWidth * 0.84).toInt()
        heroWidth = (smallestWidth * 0.37).toInt()
        heroHeight = (heroWidth / 0.68).toInt()
        wideCardWidth = (smallestWidth * 0.83).toInt()
        wideCoverWidth = computeCoverWidth(0.86, smallestWidth)
        contentHeight = LayoutParams.WRAP_CONTENT
        contentWidth = MATCH_PARENT
        horizontalOffset = (smallestWidth - wideCardWidth) / 2
    }

    /**
     * Tablet ratios of the longer side. For 2000 px: topSpacing 28 (reused as side padding and
     * margin), verticalSpacing 40, itemSpacing 12, screenWidth 880, cardWideWidth 620.
     * wideCardWidth is three columns after six spacings, (2000 - 168) / 3 = 610, so contentHeight
     * is 610 / 1.78 + 28 = 370.
     */
    private fun computeTabletSizes(largestWidth: Int, smallestWidth: Int) {
        PayTvLog.i("datos Card")
        topSpacing = (largestWidth * 0.014).toInt()
        sidePadding = topSpacing
        verticalSpacing = (largestWidth * 0.02).toInt()
        sideMargin = topSpacing
        itemSpacing = (largestWidth * 0.006).toInt()
        screenWidth = (largestWidth * 0.44).toInt()
        cardWideWidth = (largestWidth * 0.31).toInt()
        heroWidth = (largestWidth * 0.120).toInt()
        heroHeight = (heroWidth / 0.68).toInt()
        wideCardWidth = (largestWidth - topSpacing * 6) / 3
        // The cover width uses the smaller side even on tablets, unlike the other tablet values.
        wideCoverWidth = computeCoverWidth(0.47, smallestWidth)
        contentHeight = (wideCardWidth / 1.78).toInt() + topSpacing
        contentWidth = MATCH_PARENT
        horizontalOffset = topSpacing
    }

    /**
     * Scales the width by the given ratio and caps it at a dimension resource; with 1000 px and
     * 0.86 the result is 860 unless the resource is smaller.
     */
    private fun computeCoverWidth(relativeWideScreenCover: Double, screenWidth: Int): Int {
        val computedWidth = (screenWidth * relativeWideScreenCover).toInt()
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.game_max_side_portrait)
        return if (computedWidth > maxWidth) {
            maxWidth
        } else {
            computedWidth
        }
    }

    /**
     * Runs on every setDisplayState, unlike applyDisplayState. minSide and maxSide feed the
     * slideshow width, and phoneHeight is minSide / 1.2 (1000 gives 833). tabletHeight is the
     * minimum player size minus a dimension resource.
     */
    private fun computeDimensions(displayState: DisplayState) {
        PayTvLog.d("datos Card - $displayState")
        val smallestPx = min(displayState.width, displayState.height)
        val largestPx = max(displayState.width, displayState.height)
        minSide = smallestPx
        phoneHeight = (minSide / 1.2).toInt()
        maxSide = largestPx
        tabletHeight = context.getMinPlayerSize() - context.resources.getDimension(R.dimen.densidad_tv).toInt()
    }

    /**
     * Must run after the phone or tablet pass, because every width except the resource-based ones
     * derives from cardWideWidth or screenWidth. With cardWideWidth 840, thumbnailWidth is 411 and
     * compactWidth 268, so appWidth is 268 / 0.85 = 315. mediaHeight is 840 / 1.78 + cardMargin =
     * 471 + cardMargin.
     */
    private fun computeBaseSizes() {
        headerWidth = MATCH_PARENT

        headerHeight = context.resources.getDimensionPixelSize(R.dimen.eventHeaderHeight)

        cardMargin = context.resources.getDimensionPixelSize(R.dimen.card_margin)
        thumbnailWidth = (cardWideWidth * 0.490).toInt()
        compactWidth = (cardWideWidth * 0.320).toInt()
        slotWidth = (cardWideWidth * 0.490).toInt()
        tileWidth = (cardWideWidth * 0.490).toInt()
        recommendedHeaderWidth = (cardWideWidth * 0.490).toInt()
        relatedWidth = (cardWideWidth * 0.490).toInt()
        slideshowWidth = (cardWideWidth * 0.490).toInt()

        mediaHeight = (cardWideWidth / 1.78).toInt() + cardMargin
        itemWidth = MATCH_PARENT
        castWidth = (thumbnailWidth / 1.00).toInt()
        appWidth = (compactWidth / 0.85).toInt()
        videoAppWidth = (slotWidth / 1.8).toInt()
        genreWidth = (tileWidth / 1.8).toInt()
        sportWidth = (recommendedHeaderWidth / 1.0).toInt()
        highlightedWidth = (relatedWidth / 0.67).toInt()
        standardWidth = (slideshowWidth / 1.8).toInt()
        posterHeight = (screenWidth / 1.78).toInt()

        spacingSmall = context.resources.getDimensionPixelSize(R.dimen.spacing_small)
        spacingMedium = context.resources.getDimensionPixelSize(R.dimen.spacing_standard)
        spacingLarge = context.resources.getDimensionPixelSize(R.dimen.spacing_large)

    }

    /**
     * Skips the work when already applied, and skips it without marking it applied when
     * smallestWidth is zero or negative, so a later call with a real display can still compute the
     * sizes.
     */
    private fun applyDisplayState(displayState: DisplayState) {
        if (displayApplied) {
            PayTvLog.i("Display already applied")
            return
        }

        if (displayState.smallestWidth <= 0) {
            PayTvLog.i("Display state not set")
            return
        }

        PayTvLog.i("Apply display: $displayState")

        when (displayState.deviceType) {
            FormFactor.PHONE, FormFactor.FOLDABLE -> computePhoneSizes(displayState.smallestWidth)
            FormFactor.TABLET -> computeTabletSizes(max(displayState.width, displayState.height), displayState.smallestWidth)
        }

        computeBaseSizes()

        displayApplied = true
    }

    /**
     * Maps a section type to its recipe; unmapped types get the empty card. Every result gets the
     * click listener on its header and footer containers, even when those containers are hidden.
     */
    fun createCard(type: SectionType2, onClickListener: View.OnClickListener?, channel: QuadezoChannel?): View {
        val view = when (type) {
            SectionType2.RECOMMENDED -> createRecommendedCard()
            SectionType2.RECOMMENDED_WITH_HEADER -> createRecommendedWithHeaderCard()
            SectionType2.LIVE -> createLiveCard(channel)
            SectionType2.TRANSACTIONAL -> createTransactionalCard(channel)
            SectionType2.PROMOTIONS -> createPromotionsCard()
            SectionType2.CAST -> createCastCard(channel)
            SectionType2.SPORT -> createSportCard(channel)
            SectionType2.HIGHLIGHTED -> createHighlightedCard(channel)
            SectionType2.GENRE -> createGenreCard(channel)
            SectionType2.APP -> createAppCard(channel)
            SectionType2.VIDEO_APP -> createVideoAppCard(channel)
            SectionType2.STANDARD -> createStandardCard(channel)
            SectionType2.CONTENTS_LEGACY -> createLegacyContentCard(channel)
            SectionType2.CONTENTS_LANDSCAPE2PLAY -> createLandscapeCard(channel)
            SectionType2.CONTENTS_LANDSCAPE -> createLandscapeCard(channel)
            SectionType2.CONTENTS_PORTRAIT -> createLandscapeCard(channel)
            SectionType2.RELATED_CONTENT -> createRelatedContentCard()
            SectionType2.PLAYLIST -> createPlaylistCard()
            SectionType2.WIDESCREEN -> createLandscapeCard(channel)
            SectionType2.SLIDESHOW -> createSlideshowCard()
            else -> createEmptyCard()
        }
        setClickListener(view, onClickListener)
        return view
    }

    /**
     * Shows the content container and hides only the media area inside the card.
     */
    fun hideCardParts(cardView: View?) {
        cardView?.findViewById<View>(R.id.eventContentLayout)?.makeVisible()
        cardView?.findViewById<View>(R.id.viewLayout)?.makeGone()
    }

    fun hideHeader(cardView: View?) {
        cardView?.findViewById<View>(R.id.eventHeaderLayout)?.makeGone()
    }

    fun hideFooter(cardView: View?) {
        cardView?.findViewById<View>(R.id.eventFooterAction)?.makeGone()
    }

    /**
     * Enables or disables the state of card action.
     */
    fun setFocusState(cardView: View?, enable: Boolean) {
        cardView?.findViewById<View>(R.id.eventViewAllAction)?.apply {
            val colorRes = if (enable) R.color.focus else R.color.ui_white
            val textView = findViewById<TextView>(R.id.eventViewAllAction)
            val textColor = ContextCompat.getColor(context, colorRes)
            textView?.setTextColor(textColor)
            textView?.let { it.text = it.text.toString().lowercase() }

            makeVisible()
        }
    }

    /**
     * Binds the specified adapter to the recycler view.
     */
    fun bindAdapter(cardView: View?, adapter: CoverAdapter<out Item>) = bindAdapterWrapped(cardView, adapter, true)

    fun setClickListener(cardView: View?, onClickListener: View.OnClickListener?) {
        cardView?.findViewById<View>(R.id.eventHeaderLayout)?.setOnClickListener(onClickListener)
        cardView?.findViewById<View>(R.id.eventFooterLayout)?.setOnClickListener(onClickListener)
    }
    /**
     * Binds the specified adapter to the recycler view.
     */
    fun bindAdapterWrapped(cardView: View?, adapter: CoverAdapter<out Item>, wrapToContent: Boolean) {
        cardView?.findViewById<RecyclerView>(R.id.eventRecyclerView)?.apply {
            PayTvLog.d("Bind adapter")
            clearOnScrollListeners()
            addOnScrollListener(AdapterScrollListener(adapter))
            this.adapter = adapter
            if (wrapToContent && adapter.items.isNotEmpty()) {
                layoutParams.height = LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Binds the specified adapter to the slideshow view pager.
     */
    fun bindSlideshow(
        viewPager: ViewPager2?,
        adapter: CoverAdapter<out Item>,
        breadcrumb: Breadcrumb?,
        slideshowFocusMovementTimeout: Long, isPaused: () -> Boolean, hiddenFragment: Boolean
    ) {
        viewPager?.apply {
            val currentItem = this.currentItem
            this.adapter = adapter
            attachSlideshow(slideshowFocusMovementTimeout, breadcrumb, isPaused, hiddenFragment)
            if (currentItem == 0) this.setCurrentItem(1, false)
            else this.setCurrentItem(currentItem, false)
        }
    }

    /**
     * Item width per section type; a null type or an unlisted one gets cardWideWidth. The contents
     * types return the small, standard and large spacing dimensions. The slideshow width uses the
     * screen side chosen by the same form-factor and orientation rules as getCoverHeight.
     */
    fun getCardWidth(cardType: SectionType2?): Int {
        return when (cardType) {
            SectionType2.CAST -> thumbnailWidth
            SectionType2.APP -> compactWidth
            SectionType2.VIDEO_APP -> slotWidth
            SectionType2.GENRE -> tileWidth
            SectionType2.SPORT -> recommendedHeaderWidth
            SectionType2.HIGHLIGHTED -> relatedWidth
            SectionType2.STANDARD -> slideshowWidth
            SectionType2.WIDESCREEN -> wideCoverWidth
            SectionType2.PROMOTIONS -> wideCardWidth
            SectionType2.RECOMMENDED -> screenWidth
            SectionType2.RELATED_CONTENT -> cardWideWidth
            SectionType2.CONTENTS_PORTRAIT -> spacingLarge
            SectionType2.CONTENTS_LANDSCAPE -> spacingMedium
            SectionType2.CONTENTS_LANDSCAPE2PLAY -> spacingSmall
            SectionType2.SLIDESHOW -> when (displayState.deviceType) {
                FormFactor.PHONE -> minSide
                FormFactor.TABLET -> if (displayState.isPortrait) minSide else maxSide
                FormFactor.FOLDABLE -> if (displayState.isLargeScreen && !displayState.isPortrait) maxSide else minSide
            }
            SectionType2.RECOMMENDED_WITH_HEADER -> screenWidth
            else -> cardWideWidth
        }
    }

    fun getWideWidth(): Int {
        return cardWideWidth
    }

    fun getWideCardWidth(): Int {
        return wideCardWidth
    }

    /**
     * Forwards each visible-range report from the scroll listener to the adapter, so the adapter
     * learns which positions are on screen.
     */
    private class AdapterScrollListener(private val adapter: CoverAdapter<out Item>) : VisibleItemsScrollListener() {

        override fun onScrolled(position: Int, direction: Int, visibleItemCount: Int) {
            PayTvLog.d("[ScrollBehaviorProvider] Displayed $position - $visibleItemCount")
            adapter.onVisibleRangeChanged(position, direction, visibleItemCount)
        }
    }

    fun getTopSpacing(): Int {
        return topSpacing
    }

    fun getBottomSpacing(): Int {
        return verticalSpacing
    }


    fun showHeader(cardView: View?) {
        cardView?.findViewById<View>(R.id.eventHeaderLayout)?.makeVisible()
    }

    /**
     * A null storage info hides the footer action; otherwise the labels are filled and the action
     * is shown.
     */
    fun bindStorage(cardView: View, storageInfo: StorageInfo?) {
        if (storageInfo != null) {
            bindStorageInfo(cardView, storageInfo.available, storageInfo.state)
        } else hideFooter(cardView)
    }

    /**
     * Order matters: displayState must be stored before applyDisplayState and computeDimensions
     * read it. The ratio-based sizes are set only on the first usable call, while minSide, maxSide
     * and the cover heights are refreshed every time.
     */
    fun setDisplayState(displayState: DisplayState) {
        this.displayState = displayState
        applyDisplayState(displayState)
        computeDimensions(displayState)
    }

    companion object {
        /**
         * Both sentinels are -1, a value inflateHeader and inflateContentAndFooter compare against
         * before inflating anything.
         */
        private const val NO_HEADER_LAYOUT = -1
        private const val NO_FOOTER_LAYOUT = -1
    }
}
