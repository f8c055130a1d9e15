/*
 * Base screen that puts a swipeable, tabbed page set under a filter control, which is either a
 * floating button or a footer bar, and reveals a filter card over a scrim when that control is
 * tapped. During onCreate it builds the pager, inflates the subclass's filter layout, wires the
 * offer switch and starts collecting three view model flows. Filter state, navigation events and
 * offer state come from the view model; the activity only turns them into view changes and reports
 * back what it applied. The panel's reveal and hide share the recorded anchor view and the side
 * button clickability.
 */
package app.inject

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.astuetz.PagerSlidingTabStrip
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.FilterCommercialOfferLayout
import com.melvero.mca.go.common.widgets.viewpagers.SmoothScrollViewPager
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.catalog4.TabsPagerAdapter
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setVisibleOrGone
import app.reveal.Transitions
import app.resources.getStringArray
import app.security.launchAndCollect
import app.util.DeviceUtils
import fonts.FontStyle
import app.util.getMaxWidthPx
import app.util.getTypeface
import app.viewmodel3.FilterEvent
import app.viewmodel3.FilterUiStatus
import app.viewmodel3.TabButtonType
import app.viewmodel3.UserOfferUiStatus
import app.viewmodel3.ViewPagerActivityViewModel
import app.viewmodel3.checked
import app.viewmodel3.collected
import kotlinx.coroutines.flow.Flow
import kotlin.math.abs
import org.koin.android.ext.android.inject
import util.log.PayTvLog

/**
 * Subclasses supply the view model, the filter layout, the title and the callbacks for page
 * changes, offer toggles and the two filter panel actions.
 */
abstract class ViewPagerActivity<T : TabsPagerAdapter> : BaseActivity() {

    companion object {
        /**
         * Exposed to subclasses; nothing in this class reads it.
         */
        const val SPACING_UNIT = 8
    }

    /**
     * Side button clicks and back presses call onLeftAction or onRightAction only while this is
     * true. openFilterPanel resets it to false, so only subclasses can set it.
     */
    protected var filterExpanded = false

    // Views
    private var fab: FloatingActionButton? = null
    private var footerToolbar: Toolbar? = null
    private var scrim: View? = null

    /**
     * Found by bindViews and starts invisible; visibility of this card is how the open and hide
     * methods tell whether the panel is showing.
     */
    protected var filterCard: CardView? = null

    /**
     * The view the last reveal started from, so the hide transition can run back toward the same
     * view.
     */
    private var filterAnchor: View? = null
    private var filterArrow: ImageView? = null
    private var commercialOfferLayout: FilterCommercialOfferLayout? = null
    private var viewPager: SmoothScrollViewPager? = null
    private var tabStrip: PagerSlidingTabStrip? = null

    private var sideButtonStart: View? = null
    private var sideButtonEnd: View? = null

    protected var recyclerView: RecyclerView? = null

    private val analyticsTracker: AnalyticsGlobal by inject()

    // region Abstract Methods

    abstract fun getViewModel(): ViewPagerActivityViewModel

    /**
     * Callback for when the offer switch is toggled
     * @param userOfferSelected  true if the offer checkbox is checked, false otherwise
     */
    protected abstract fun onOfferSelectionChanged(userOfferSelected: Boolean)

    /**
     * Callback for when left action button from the filter panel is clicked.
     */
    protected abstract fun onLeftAction()

    /**
     * Callback for when right action button from the filter panel is clicked.
     */
    protected abstract fun onRightAction()

    /**
     * @return The filter bar layout to be displayed on this activity
     */
    @LayoutRes
    abstract fun getFilterLayoutRes(): Int

    /**
     * Callback for when an item on the ViewPager is selected.
     * @param position  The position of the view that was selected.
     */
    abstract fun onPageSelected(position: Int)

    /**
     * @return The screen's title
     */
    protected abstract fun getScreenTitle(): String

    // endregion

    // region Life Cycle Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: the pager must exist before the filter views are bound, and the observers
        // start last so their first emissions find the views already in place.
        super.onCreate(savedInstanceState)
        PayTvLog.debug("onCreate - {} {}", hashCode(), this)
        this.setupViewPager()
        inflateFilterLayout(this.getFilterLayoutRes())
        setupSwitch()
        initViewPagerObservers()
    }

    /** Collects [flow] into [body] while the screen is started. */
    private fun <S> launchAndCollect(flow: Flow<S>, body: (S) -> Unit) =
        (this as androidx.lifecycle.LifecycleOwner).launchAndCollect(flow, body = { body(it) })

    private fun initViewPagerObservers() {
        // Each collector maps one view model stream onto one handler for as long as the screen is
        // started.
        launchAndCollect(getViewModel().filterUiState, ::applyUiState)
        launchAndCollect(getViewModel().navigationEvent, ::handleNavigationEvent)
        launchAndCollect(getViewModel().userOfferUiState, ::handleUserOfferStatus)
    }

    private fun applyUiState(state: FilterUiStatus) {
        PayTvLog.debug("FilterUiStatus: {}", state)
        // The collected flag stops the same state from being reapplied, for example on
        // re-collection after a restart; setFilterCollected at the end marks it as applied.
        if (!state.collected) {
            if (state.show) {
                when (state.type) {
                    // FAB mode closes any open panel before showing the button; showFab also hides
                    // the footer bar, so only one control is ever visible.
                    TabButtonType.FAB -> {
                        hideFilterPanel()
                        showFab()
                    }
                    TabButtonType.FOOTER -> {
                        hideFab()
                        showToolbar()
                    }
                }
            } else {
                // A hidden state removes both controls but leaves the filter card as it is.
                hideToolbar()
                hideFab()
            }
            getViewModel().setFilterCollected()
        }
    }

    private fun handleNavigationEvent(event: FilterEvent) {
        when (event) {
            FilterEvent.ChangeFilterEvent -> animateFab()
        }
    }

    private fun handleUserOfferStatus(userOfferUiStatus: UserOfferUiStatus) {
        // The offer colors follow the checked flag whenever the layout is shown; a hidden state
        // uses gone, so the layout also gives up its space.
        if (userOfferUiStatus.show) {
            commercialOfferLayout?.apply {
                makeVisible()
                updateOfferColors(userOfferUiStatus.checked)
            }
        } else {
            commercialOfferLayout.makeGone()
        }
    }

    override fun onDestroy() {
        PayTvLog.debug("onDestroy - {} {}", hashCode(), this)
        // Must run before the adapter is cleared: detachAdapterFragments reads the adapter through
        // the pager, and with a null adapter it would destroy nothing.
        detachAdapterFragments()
        viewPager?.adapter = null
        viewPager = null
        super.onDestroy()
    }

    // endregion

    /**
     * Hide the filter inner view and fade out the scrim and move back to where it where before.
     *
     * @return true if the filter was hidden, otherwise false.
     */
    private fun hideFilterPanel(): Boolean {
        // Only a visible card counts as open. Otherwise nothing runs and false lets callers such
        // as onBackPressed fall back to their default.
        if (filterCard?.visibility == View.VISIBLE) {
            // Side buttons stay unclickable until the closing transition ends, so repeated taps
            // cannot start a second hide mid-animation.
            setFilterClickable(false)
            Transitions.create(filterAnchor)
                .target(scrim)
                .callback(object : Transitions.TransitionCallback {
                    private val icon: Drawable? =
                        ResourcesCompat.getDrawable(resources, R.drawable.anim_filter_arrow_top, theme)

                    private val arrowView: ImageView? =
                        if (getFilterAnchor() is FloatingActionButton) {
                            getFab()
                        } else {
                            getToolbar()!!.findViewById(R.id.filter_bar_arrow)
                        }

                    override fun onStart() {
                        arrowView?.setImageDrawable(icon)
                    }

                    override fun onEnd() {
                        // Assumes the arrow now holds an AnimationDrawable. Stopping before
                        // starting makes the animation replay from its first frame even if it last
                        // ran to the end.
                        val drawable = arrowView!!.drawable
                        val animatableDrawable = drawable as AnimationDrawable
                        animatableDrawable.stop()
                        animatableDrawable.start()
                        setFilterClickable(true)
                    }
                }).start(filterCard)
            return true
        }
        return false
    }

    private fun updateFilterState(showFilter: Boolean) {
        getViewModel().setFilterVisible(showFilter)
    }

    fun getCurrentPage(): Int {
        // Falls back to page 0 when the pager is gone, for example after onDestroy.
        return viewPager?.currentItem ?: 0
    }

    private fun setFilterClickable(clickable: Boolean) {
        sideButtonStart?.isClickable = clickable
        sideButtonEnd?.isClickable = clickable
    }

    /**
     * Open the filter layout with a cool animation using the reveal method and fade in the scrim layout.
     *
     * @param v The view that initiated the animation
     * @return true if the panel was opened, false otherwise
     */
    private fun openFilterPanel(v: View?): Boolean {
        PayTvLog.debug(":: openFilterPanel :: {}", this)
        // The open event is tracked before the checks, so it is sent even when the panel does not
        // open.
        analyticsTracker.track(AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.FILTER_OPEN).build())
        // Returns false with no filter layout inflated, or when the card is already showing.
        if (filterCard == null || filterCard?.visibility == View.VISIBLE) {
            return false
        }
        // Both the anchor and the side buttons are disabled for the length of the reveal and
        // enabled again in onEnd.
        v?.isClickable = false
        setFilterClickable(false)
        Transitions.create(v)
            .target(scrim)
            .callback(object : Transitions.TransitionCallback {
                override fun onStart() {
                    PayTvLog.debug(":: OnOpenFilterBarTransitionCallback :: onStart")
                    // Restarts the filter card's arrow animation from its first frame as the
                    // reveal begins; the cast expects an AnimationDrawable there.
                    val drawable = getFilterArrow()?.drawable
                    val animatableDrawable = drawable as AnimationDrawable
                    animatableDrawable.stop()
                    animatableDrawable.start()
                }

                override fun onEnd() {
                    PayTvLog.debug(":: OnOpenFilterBarTransitionCallback :: onEnd")
                    v?.isClickable = true
                    setFilterClickable(true)
                }
            }).startReveal(filterCard)
        // Stored after the reveal starts, so a later hideFilterPanel can pick both the transition
        // origin and the arrow view from it.
        filterAnchor = v
        filterExpanded = false
        return true
    }

    private fun hideFab() {
        fab.makeInvisible()
    }

    private fun showFab() {
        hideToolbar()
        fab.makeVisible()
    }

    private fun hideToolbar() {
        footerToolbar.makeInvisible()
    }

    private fun showToolbar() {
        hideFab()
        footerToolbar.makeVisible()
    }

    /**
     * Infate the filter bar layout into this activity, in the filter host view.
     * Bind views and sets click listeners
     *
     * @param filterRes The layout to be inflated in this activity
     */
    private fun inflateFilterLayout(@LayoutRes filterRes: Int) {
        PayTvLog.debug(":: inflateFilterLayout :: {}", this)
        // A subclass that returns View.NO_ID gets no filter UI; its filter views stay null and the
        // null-safe calls in this class do nothing.
        if (filterRes != View.NO_ID) {
            val content = findViewById<CoordinatorLayout>(R.id.coordinator_layout)
            layoutInflater.inflate(R.layout.include_filter, content, true)
            val vContainer = findViewById<FrameLayout>(R.id.filter_card_view)
            // The inner layout is inflated with the container as parent but not attached, so it
            // gets the container's layout params, and is then added explicitly.
            vContainer.addView(layoutInflater.inflate(filterRes, vContainer, false))
        }
        if (filterRes != View.NO_ID) {
            bindViews()
        }
    }

    private fun bindViews() {
        PayTvLog.debug(":: bindViews :: {}", this)
        fab = findViewById(R.id.fab)
        // Starts with the footer bar showing and the button hidden until the first filter state
        // arrives.
        fab.makeInvisible()
        footerToolbar = findViewById(R.id.filter_bar)
        footerToolbar.makeVisible()
        scrim = findViewById(R.id.scrim)
        filterCard = findViewById(R.id.filter_card_view)
        // Kept invisible rather than gone so it can be revealed in place; openFilterPanel only
        // opens a card that is not visible.
        filterCard?.makeInvisible()
        filterCard?.apply {
            filterArrow = findViewById(R.id.filter_card_arrow)
            sideButtonStart = findViewById(R.id.left_button_layout)
            sideButtonEnd = findViewById(R.id.right_button_layout)
        }
        val spacing: Int
        if (DeviceUtils.isTablet()) {
            spacing = resources.getDimensionPixelSize(R.dimen.spacing_unit_multiplier_tablet)
        } else {
            spacing =
                resources.getDimensionPixelSize(R.dimen.spacing_unit_multiplier_phone)
            // On phones the card height is 60 percent of the screen, for example 2000 px tall
            // gives 1200 px; tablets keep the layout's height.
            val height = (DeviceUtils.getScreenHeight(this) * 0.6).toInt()
            filterCard?.layoutParams?.height = height
        }
        filterCard?.layoutParams?.width = this.getMaxWidthPx()
        // Requires the footer bar to contain filter_bar_right_button; a null result fails the
        // non-null cast.
        val toolbarBtnRightLayoutParams =
            footerToolbar?.findViewById<View>(R.id.filter_bar_right_button)?.layoutParams as ViewGroup.MarginLayoutParams
        // Half the spacing goes on the sides and the full spacing on top and bottom, so a spacing
        // of 16 px gives margins 8, 16, 8, 16.
        toolbarBtnRightLayoutParams.setMargins(spacing / 2, spacing, spacing / 2, spacing)
        bindClickListeners()
    }

    private fun setupSwitch() {
        PayTvLog.debug(":: setupSwitch :: {}", this)
        commercialOfferLayout = findViewById(R.id.layout_commercial_offer)
        val offerSwitch = findViewById<SwitchCompat>(R.id.filterPOffer)
        // The switch may be absent from the layout. When present, the view model gets the new
        // value before the subclass callback runs.
        offerSwitch?.setOnCheckedChangeListener { _, isChecked ->
            getViewModel().setOfferChecked(isChecked)
            onOfferSelectionChanged(isChecked)
        }
    }

    /**
     * Animates the transition from the fab to the toolbar and notifies the view model when it ends.
     */
    private fun animateFab() {
        // Runs in response to ChangeFilterEvent. It morphs the button into the footer bar and
        // tells the view model only when the transition has finished.
        Transitions.create(fab).callback(object : Transitions.TransitionCallback {
            override fun onStart() {
                val drawable = ResourcesCompat.getDrawable(
                    binding.root.context.resources,
                    R.drawable.anim_toolbar_fab,
                    binding.root.context.theme
                )
                getFab()?.setImageDrawable(drawable)
            }

            override fun onEnd() {
                getViewModel().filterToTabChanged()
            }
        }).start(footerToolbar)
    }

    /**
     * Sets the click listeners of the filter views; the [scrim] closes the filter panel.
     */
    private fun bindClickListeners() {
        // Each control opens the panel with itself as anchor, so the reveal and the later hide
        // start from the view that was tapped.
        fab?.setOnClickListener { openFilterPanel(fab) }
        footerToolbar?.setOnClickListener { openFilterPanel(footerToolbar) }
        scrim?.setOnClickListener { hideFilterPanel() }
        // Both side buttons close the panel first; the subclass action then runs only if
        // filterExpanded is set.
        sideButtonStart?.setOnClickListener {
            hideFilterPanel()
            if (filterExpanded) {
                onLeftAction()
            }
        }
        sideButtonEnd?.setOnClickListener {
            hideFilterPanel()
            if (filterExpanded) {
                onRightAction()
            }
        }
    }

    /**
     * Sets up the view pager and the tab strip view
     */
    private fun setupViewPager() {
        // Update the filter ui state according to the fragment currently shown
        postFilterVisibilityUpdate()
        PayTvLog.debug("parent setupUI - {} {}", hashCode(), this)
        // A zero enter and exit animation means the screen appears without the default activity
        // transition.
        overridePendingTransition(0, 0)
        val parent = findViewById<ViewGroup>(R.id.content_view)
        // With attachToRoot true the call returns the parent, so the pager is searched for inside
        // content_view.
        val view = layoutInflater.inflate(R.layout.include_view_pager, parent, true)
        tabStrip = findViewById(R.id.view_pager_tab_strip)
        // The cast expects the layout's view_pager to be a SmoothScrollViewPager.
        viewPager = view.findViewById<View>(R.id.view_pager) as SmoothScrollViewPager
        viewPager?.setPagingEnabled(true)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Forwards each page selection to the subclass's abstract handler of the same
                // name.
                this@ViewPagerActivity.onPageSelected(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Listen to AppBarLayout offset changes
        binding.appBar.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset -> if (abs(verticalOffset) > 50) onAppBarCollapsed() }
        )
        setTabBackground(R.color.catalog_tabbar_background)
        setIndicatorColor(R.color.catalog_tabbar_indicator_color)
    }

    private fun onAppBarCollapsed() {
        getViewModel().onAppBarScrolled()
    }

    private fun styleTabStrip(pagerSlidingTabStrip: PagerSlidingTabStrip, shouldExpandTabs: Boolean) {
        val typeface = this.getTypeface(FontStyle.LIGHT)
        if (typeface != null) {
            // Style 0 is Typeface.NORMAL; without a light typeface the strip keeps its default
            // font.
            pagerSlidingTabStrip.setTypeface(typeface, 0)
        }
        // The tab text size is taken from the TabStripTextAppearance style's textSize, with 0 if
        // the style lacks it; the TypedArray is recycled right after.
        val array = obtainStyledAttributes(R.style.TabStripTextAppearance, intArrayOf(android.R.attr.textSize))
        pagerSlidingTabStrip.setTextSize(array.getDimensionPixelSize(0, 0))
        array.recycle()
        pagerSlidingTabStrip.setShouldExpand(shouldExpandTabs)
        pagerSlidingTabStrip.setAllCaps(false)
        if (shouldExpandTabs) {
            // Expanded tabs share the strip's width, so their side padding is cut to 5.
            pagerSlidingTabStrip.setTabPaddingLeftRight(5)
        }
    }

    /** Runs [action] on the main thread, once the fragment transactions pending now have run. */
    private fun FragmentManager.post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    private fun postFilterVisibilityUpdate() {
        this.fragmentBackStackLimit()
            .post {
                // The filter is shown only when no top fragment covers the pager; the check runs
                // later on the main thread, once the views exist.
                val showFilter = topFragment == null
                updateFilterState(showFilter)
            }
    }

    private fun detachAdapterFragments() {
        val pagerAdapter = getPagerAdapter()
        // Only TabsPagerAdapter exposes its fragment list; any other adapter is left alone.
        if (pagerAdapter is TabsPagerAdapter) {
            pagerAdapter
                .getFragments()
                .forEachIndexed { index, _ ->
                    val fragment = pagerAdapter.getItem(index)
                    // Every index listed by getFragments is destroyed through the adapter, using
                    // the fragment that getItem returns for that index.
                    viewPager?.let { pagerAdapter.destroyItem(it, index, fragment) }
                }
        }
    }

    override fun setupTitle() {
        updateToolbarTitle(getScreenTitle())
    }

    // region Getters / Setters

    /**
     * Sends the subscription toggle event of the given channel.
     */
    protected fun setChannelEnabled(isEnabled: Boolean, channelId: String?) {
        // The Boolean is sent as the literal "ON" or "OFF".
        AnalyticsTracker.sendSubscribedToggle(channelId, if (isEnabled) "ON" else "OFF")
    }

    protected fun setCurrentPage(curPage: Int) {
        viewPager?.currentItem = curPage
    }

    fun setPagerAdapter(pagerAdapter: PagerAdapter?, shouldExpandTabs: Boolean) {
        // Does nothing before the pager exists or after onDestroy clears it.
        viewPager?.let {
            val strip = tabStrip
            // The adapter is set before the strip is attached, because the strip builds its tabs
            // from the pager's adapter; styling is reapplied on every call.
            it.adapter = pagerAdapter
            if (strip != null) {
                styleTabStrip(strip, shouldExpandTabs)
                strip.setViewPager(it)
            }
        }
    }

    @JvmName("replaceRecyclerView")
    protected fun setRecyclerView(rv: RecyclerView?) {
        recyclerView = rv
    }

    protected fun setTabStripVisible(visible: Boolean) {
        // Gone rather than invisible, so the pages take up the strip's space.
        tabStrip.setVisibleOrGone(visible)
    }

    protected fun notifyTabsChanged() {
        // A page may load while setPagerAdapter is still giving the pager its adapter, before the strip is attached to it.
        tabStrip?.let { it.post { it.notifyDataSetChanged() } }
    }

    private fun setIndicatorColor(@ColorRes resolId: Int) {
        tabStrip?.setIndicatorColorResource(resolId)
    }

    private fun setTabBackground(@ColorRes resolId: Int) {
        tabStrip?.setBackgroundColor(ContextCompat.getColor(this, resolId))
    }

    /**
     *
     * @return The filter arrow indicator view.
     */
    protected fun getFilterArrow(): ImageView? {
        return filterArrow
    }

    protected fun getFilterAnchor(): View? {
        return filterAnchor
    }

    /**
     * Navigation bar fab button.
     *
     * @return The {@link com.google.android.material.floatingactionbutton.FloatingActionButton}
     */
    protected fun getFab(): FloatingActionButton? {
        return fab
    }

    /**
     * Navigation bar toolbar component.
     *
     * @return The {@link androidx.appcompat.widget.Toolbar}
     */
    protected fun getToolbar(): Toolbar? {
        return footerToolbar
    }

    /**
     * @return This Activity's ViewPager titles.
     */
    protected fun getTabTitles(): Array<out String> {
        // Titles come from the tab_title_catalog_activity array resource.
        return getStringArray(R.array.tab_title_catalog_activity)
    }

    fun getPagerAdapter(): PagerAdapter? {
        // Null before setPagerAdapter is called or once onDestroy has run.
        return viewPager?.adapter
    }

    @JvmName("currentRecyclerView")
    protected fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The saved flag goes back to the view model, which then drives the controls through
        // filterUiState; a missing key reads as false.
        val showFilter = savedInstanceState.getBoolean("SHOW_FILTER")
        updateFilterState(showFilter)
    }

    override fun onBackPressed() {
        // An open panel takes the back press: the panel closes instead of the screen, and
        // onRightAction also runs if filterExpanded is set.
        if (!hideFilterPanel()) {
            super.onBackPressed()
        } else {
            if (filterExpanded) {
                onRightAction()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same rule as postFilterVisibilityUpdate: the filter counts as shown when no top fragment
        // is on screen.
        val showFilter = topFragment == null
        outState.putBoolean("SHOW_FILTER", showFilter)
    }


}
