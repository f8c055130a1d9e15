/*
 * Hosts a vertical list of related content inside a bottom sheet and turns sheet movement and item
 * taps into playback events, analytics and callbacks to registered listeners. The init block
 * builds the sheet behavior first, then the RecyclerView whose layout manager and adapter read
 * that behavior, then the state callback, so that order must be kept. Item taps expand a collapsed
 * sheet, while a tap on an expanded sheet plays the item and collapses it. Public setters mostly
 * forward data and player state to the adapter, and show and hide toggle the coordinator
 * container's visibility.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.browse.AnalyticsTracker
import app.alert.CenterSnapHelper
import app.channel3.addDividerDecoration
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.playback.events.PlaybackEvents
import app.ui.binding.CoordinatorRecyclerBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.go.R
import com.melvero.mca.go.player.ui.adapter.RelatedContentAdapter
import com.melvero.mca.go.player.ui.adapter.RelatedContentLiveAdapter
import cover.GenericCoverItem
import kotlin.math.max
import org.koin.core.component.KoinComponent
import player.content.ContentType2

/**
 * Bottom-sheet list view whose lateinit behavior and adapter are assigned during init, so public
 * methods are usable once construction finishes.
 */
class RelatedContentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        LinearLayout(context, attrs, defStyleAttr), KoinComponent {

    private lateinit var relatedContentViewAdapter: RelatedContentAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    private val binding = CoordinatorRecyclerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Lazy so the binding, initialized above, already exists on first access inside init.
     */
    private val bottomSheetRecyclerView by lazy { findBottomSheetRecycler() }
    private val containerView by lazy { findCoordinatorLayout() }
    private var playerMode: ContentType2? = null
    /**
     * Set by the sheet callback rather than read from the behavior, so it can lag the real state;
     * see onStateChanged.
     */
    private var expanded: Boolean = false

    init {
        initBottomSheet()
        initRecyclerView()
        setupBottomSheetCallback()
    }

    private fun findBottomSheetRecycler(): RecyclerView {
        return binding.list
    }


    private fun findCoordinatorLayout(): CoordinatorLayout {
        return binding.coordinator
    }

    /**
     * A tap on an expanded sheet plays the item, unless it came from a key event, and then
     * collapses; any tap while not expanded, collapsed or mid-transition, only expands.
     */
    private fun handleItemClick(selectedLineUpItem: LineUpItem, selectedLiveSchedule: LiveSchedule?, position: Int, isKeyEvent: Boolean) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            if (!isKeyEvent) {
                // The analytics event reuses the adapter position and the optional schedule; a
                // null schedule is passed through unchanged.
                selectedLineUpItem.toPlayableItem().let { playableItem ->
                    PlaybackEvents.sendPlayableItemSelected(playableItem)
                    AnalyticsTracker.sendLiveEvent(selectedLineUpItem.liveChannel, selectedLiveSchedule, AnalyticsEventType.BROWSE_LIVE_ZAPPING, position, AnalyticsContentType.UNKNOWN)
                }
            }
            setStateCollapsed(bottomSheetBehavior)
        } else {
            expand(bottomSheetBehavior)
        }
    }

    private fun setupBottomSheetCallback() {
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Fading and slide dispatch stop once the sheet reports expanded.
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    // Alpha tracks the offset with a floor of 0.5: offset 0.3 gives 0.8, offset 0
                    // or any negative offset gives 0.5.
                    setViewAlpha(bottomSheetRecyclerView, max(0.5f + slideOffset, 0.5f))
                    dispatchSlide(listeners, slideOffset)
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Returning the list to the top on collapse means the next expansion starts
                    // from the first item.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        dispatchCollapsed(listeners)
                        bottomSheetRecyclerView.scrollToPosition(0)
                        PlaybackEvents.sendRewind()
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        PlaybackEvents.sendFastForward()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Only expanded sets the flag, and only the else branch clears it;
                        // collapsed and dragging leave it unchanged.
                        expanded = true
                        dispatchExpanded(listeners)
                        PlaybackEvents.sendClosePlayer()
                    }
                    else -> {
                        // Covers the remaining states, such as settling, so a sheet animating
                        // toward collapsed reports not expanded before it arrives.
                        expanded = false
                    }
                }
            }
        })
    }

    private fun setStateCollapsed(bottomSheetBehavior: BottomSheetBehavior<*>) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }


    /**
     * Any state other than collapsed, including expanded or settling, is treated as open and
     * collapses.
     */
    private fun toggleBottomSheet(bottomSheetBehavior: BottomSheetBehavior<*>) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            expand(bottomSheetBehavior)
        } else {
            setStateCollapsed(bottomSheetBehavior)
        }
    }


    private fun expand(bottomSheetBehavior: BottomSheetBehavior<*>) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    private fun initBottomSheet() {
        // Attaches to the recycler itself, so the list is the sheet; the semi-transparent start
        // matches the onSlide floor.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetRecyclerView)
        setViewAlpha(bottomSheetRecyclerView, 0.5f)
    }

    private fun initRecyclerView() {
        bottomSheetRecyclerView.run {

            // Clears any existing fling listener before the snap helper is attached.
            setOnFlingListener(null)
            // No item animator, so adapter updates redraw without change animations.
            itemAnimator = null
            CenterSnapHelper().attachToRecyclerView(this)

            layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
                // Scrolling is only allowed while the bottom sheet is not collapsed
                override fun canScrollVertically(): Boolean {
                    // Reads the live behavior state on every scroll check, so a collapsed sheet
                    // cannot be scrolled by touch.
                    return bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED
                }
            }
            addDividerDecoration(layoutManager as LinearLayoutManager, R.drawable.related_content_divider)

            attachFadeListener(this)
            // The adapter receives the behavior itself plus a toggle callback, so it can drive the
            // sheet directly.
            relatedContentViewAdapter = RelatedContentAdapter(
                    context,
                    listener = object : RelatedContentLiveAdapter.OnItemClickListener {
                        override fun onItemClick(
                                selectedLineUpItem: LineUpItem,
                                selectedLiveSchedule: LiveSchedule?,
                                position: Int, isKeyEvent: Boolean
                        ) {
                            return handleItemClick(selectedLineUpItem, selectedLiveSchedule, position, isKeyEvent)

                        }
                    },
                    expandOrCollapseListener = { toggleBottomSheet(bottomSheetBehavior) },
                    bottomSheetBehavior = bottomSheetBehavior
            )
            adapter = relatedContentViewAdapter
        }
    }

    /**
     * Ignores duplicates, so each listener receives each event once however often it is added.
     */
    fun addListener(listener: RelatedContentViewListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Reads the behavior state directly, unlike isExpanded, which returns the cached flag.
     */
    fun isCollapsed(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun show() {
        containerView.makeVisible()
    }

    fun collapse() {
        setStateCollapsed(bottomSheetBehavior)
    }

    /**
     * The adapter's live state is refreshed before the container is hidden.
     */
    fun hide() {
        relatedContentViewAdapter.refreshLiveState()
        containerView.makeInvisible()
    }

    fun pauseAdapter() {
        relatedContentViewAdapter.hideLiveSection()
    }

    fun resumeAdapter() {
        relatedContentViewAdapter.hideGenericSection()
    }

    /**
     * Kept locally and pushed to the adapter so both use the same mode.
     */
    fun setPlayerLocation(playerMode: ContentType2) {
        this.playerMode = playerMode
        relatedContentViewAdapter.setPlayerMode(playerMode)
    }

    fun setLifeCycleOwner(liveCycleOwner: LifecycleOwner) {
        relatedContentViewAdapter.setLifecycleOwner(liveCycleOwner)
    }

    fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        relatedContentViewAdapter.setHomeZoneStatus(homeZoneStatus)
    }

    fun setLineUp(lineUp: List<LineUpItem>) {
        relatedContentViewAdapter.setLineUp(lineUp)
    }

    fun setRelatedContent(relatedContentList: List<GenericCoverItem>, userRights: List<UserRight>?, nowLiveSchedule: LiveSchedule?) {
        relatedContentViewAdapter.showGenericContent(relatedContentList, userRights, nowLiveSchedule)
    }

    fun updateLineUpItem(lineUpItem: LineUpItem) {
        relatedContentViewAdapter.selectLineUpItem(lineUpItem)
    }

    fun reset() {
        relatedContentViewAdapter.pauseViewHolders()
    }

    /**
     * Shared by every dispatch call in the sheet callback; it fills only through addListener.
     */
    private val listeners = arrayListOf<RelatedContentViewListener>()

    /**
     * Callbacks fire on collapse, on full expansion and during slides that happen while not
     * expanded.
     */
    interface RelatedContentViewListener {
        fun onCollapsed()
        fun onExpanded()
        fun onSlide(slideOffset: Float)
    }

    companion object
}
