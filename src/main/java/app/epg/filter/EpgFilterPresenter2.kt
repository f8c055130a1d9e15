/*
 * Builds and drives the EPG genre filter panel inside the activity's filter container. setListener
 * must run first: it inflates both bindings, sets the initial visibility, sizes the card, wires
 * the clicks and builds the genre list, and most other methods do nothing until filterBinding
 * exists. Tapping a genre only records a pending choice; apply moves it into selectedGenre, which
 * filterController exposes, and reports it to the listener. Opening from the FAB or the footbar
 * plays a transition from that view and remembers it in anchorView, so closing through
 * isFilterShown animates from the same view.
 */
package app.epg.filter

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import app.ui.binding.IncludeGroupBinding
import app.ui.binding.LinearRecyclerBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvero.mca.go.R
import com.melvero.mca.go.epg.activities.EPGActivity
import genre.Genre
import util.log.PayTvLog
import androidx.core.content.res.ResourcesCompat
import app.reveal.Transitions
import thematic.GenreFilterAdapter
import app.util.DeviceUtils
import app.util.FilterUtils.categories as filterCategories
import app.util.getMaxWidthPx
import app.util.FilterUtils.setupCheckBoxFilterList
import app.util.FilterUtils.toCategoryItems
import androidx.core.view.isVisible
import app.channel3.makeInvisible
import app.channel3.makeVisible
import org.koin.core.component.KoinComponent

class EpgFilterPresenter2(private val activity: EPGActivity) : EpgFilterUi, KoinComponent {

    companion object {}

    /**
     * Assigned in setListener; while null, the cleared and chosen callbacks are skipped.
     */
    private var listener: EpgFilterListener? = null
    private lateinit var epgFilterFormBinding: LinearRecyclerBinding
    private lateinit var filterBinding: IncludeGroupBinding
    private var filterCard: CardView? = null
    /**
     * Committed genre, FILMS at start; changed only by onApplyClicked.
     */
    private var selectedGenre: Genre = Genre.FILMS
    /**
     * Genre tapped in the list but not yet applied; dropped by syncFilterSelection and after a
     * commit.
     */
    private var pendingGenre: Genre? = null
    /**
     * True once a genre was tapped since the panel was last opened; reset in showFilterFrom and
     * returned by isFilterCollected.
     */
    private var genreSelected = false
    /**
     * View the panel was opened from; isFilterShown uses it as the transition origin and to pick
     * which icon to swap.
     */
    private var anchorView: View? = null
    private lateinit var mFilterAdapter: GenreFilterAdapter

    override val filterController: Genre get() = selectedGenre

    /**
     * Puts the list check back on the committed genre and drops the pending one, so reopening
     * after a cancel shows the applied genre.
     */
    private fun syncFilterSelection() {
        mFilterAdapter.updateSelection(selectedGenre.id.toLong(), true)
        pendingGenre = null
    }

    /**
     * Needs epgFilterFormBinding, so it only works after the inflation in setListener; the
     * committed genre's id is preselected.
     */
    private fun setupGenreList() {
        mFilterAdapter = GenreFilterAdapter(
            filterCategories.toCategoryItems(),
            selectedGenre.id.toLong()
        ) { id, checked -> onGenreSelected(id, checked) }

        epgFilterFormBinding.listComponents.setupCheckBoxFilterList(mFilterAdapter)
        syncFilterSelection()
    }

    /**
     * The checked flag is not read, so any tap, checking or unchecking, makes that genre pending.
     */
    private fun onGenreSelected(genreId: Long, checked: Boolean) {
        pendingGenre = Genre.fromId(genreId.toInt())
        genreSelected = true
    }

    /**
     * Tablets use the columnized top margin. Phones set the card height to 60% of the screen, e.g.
     * 2000 px gives 1200 px, and use the default margin. Content gets half the margin at the
     * sides, e.g. 32 px gives 16 px left and right and 32 px top and bottom.
     */
    private fun adjustLayout(activity: EPGActivity) {
        val margin = if (DeviceUtils.isTablet()) {
            activity.resources.getDimensionPixelSize(R.dimen.columnized_filter_top_margin)
        } else {
            // Layout params may be null here, and then the height is left unchanged.
            with(filterCard?.layoutParams) {
                if (this != null) {
                    height = (DeviceUtils.getScreenHeight(activity) * 0.6).toInt()
                }
            }
            activity.resources.getDimensionPixelSize(R.dimen.default_filter_top_margin)
        }
        filterCard?.layoutParams?.width = activity.getMaxWidthPx()

        (filterBinding.includeToolbarLayoutSearch.content.layoutParams as ViewGroup.MarginLayoutParams)
            .setMargins(margin / 2, margin, margin / 2, margin)
    }

    /**
     * The listener hears onFilterCleared on every call, even when the panel is already visible;
     * the early return only prevents a second transition.
     */
    private fun showFilterFrom(trigger: View) {
        PayTvLog.d("FilterPresenter: showFilterFrom")
        listener?.onFilterCleared()
        if (filterCard?.visibility == View.VISIBLE) return

        syncFilterSelection()
        with(Transitions.create(trigger)) {
            setOverlay(filterBinding.includeToolbar.rootView)
            setListener(object : Transitions.TransitionCallback {
                override fun onStart() {
                    // Stopping before starting makes the title icon replay from its first frame.
                    with(epgFilterFormBinding.title.animatedIcon.drawable as AnimationDrawable) {
                        stop()
                        start()
                    }
                }
                override fun onEnd() {}
            })
            hide(filterCard)
        }
        anchorView = trigger
        genreSelected = false
    }

    /**
     * The toolbar overlay, apply and close all route to isFilterShown, which closes the panel when
     * it is visible.
     */
    private fun bindClickListeners() {
        filterBinding.includeFavFloatingButton.button.setOnClickListener(::onFilterFabClick)
        filterBinding.includeToolbarLayoutSearch.root.setOnClickListener(::onFootbarClick)
        filterBinding.includeToolbar.rootView.setOnClickListener(::onSecondaryClick)
        with(epgFilterFormBinding.title) {
            applyButton.setOnClickListener(::onApplyClicked)
            closeButton.setOnClickListener(::onCancelClicked)
        }
    }

    private fun onFilterFabClick(view: View) = showFilterFrom(filterBinding.includeFavFloatingButton.button)
    private fun onFootbarClick(view: View) = showFilterFrom(filterBinding.includeToolbarLayoutSearch.root)
    private fun onSecondaryClick(view: View) { isFilterShown() }
    /**
     * A commit happens only if a genre was tapped since opening; the listener is told the current
     * genre even when nothing changed.
     */
    private fun onApplyClicked(view: View) {
        isFilterShown()
        if (pendingGenre != null && genreSelected) {
            selectedGenre = pendingGenre!!
            pendingGenre = null
        }
        listener?.onGenreChosen(selectedGenre)
    }
    private fun onCancelClicked(view: View) { isFilterShown() }

    /**
     * Hides the footbar through showFilter and brings the FAB back.
     */
    override fun onPause() {
    if (::filterBinding.isInitialized) {
        showFilter()
        filterBinding.includeFavFloatingButton.button.makeVisible()
    }
    }

    /**
     * Plays a transition from the FAB to the footbar and sets the filter icon on the FAB when it
     * starts.
     */
    override fun onResume() {
        if (!::filterBinding.isInitialized) return
        with(Transitions.create(filterBinding.includeFavFloatingButton.button)) {
            setListener(object : Transitions.TransitionCallback {
                override fun onStart() {
                    filterBinding.includeFavFloatingButton.button.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            filterBinding.root.context.resources,
                            R.drawable.svg_ic_footbar_filter,
                            filterBinding.root.context.theme
                        )
                    )
                }
                override fun onEnd() {}
            })
            show(filterBinding.includeToolbarLayoutSearch.root)
        }
    }

    /**
     * If the card is visible, animates it from anchorView and returns true; otherwise returns
     * false without doing anything. The icon that changes is the FAB when the panel was opened
     * from it, or else the footbar image: it gets the megaphone drawable at the start, and its
     * animation is restarted at the end.
     */
    override fun isFilterShown(): Boolean {
        return if (filterCard?.isVisible == true) {
            val type = anchorView is FloatingActionButton
            with(Transitions.create(anchorView)) {
                setOverlay(filterBinding.includeToolbar.rootView)
                setListener(object : Transitions.TransitionCallback {
                    private val icon = if (type) filterBinding.includeFavFloatingButton.button else filterBinding.includeToolbarLayoutSearch.image
                    override fun onStart() {
                        icon.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                activity.resources,
                                R.drawable.svg_ic_megaphone,
                                activity.theme
                            )
                        )
                    }
                    override fun onEnd() {
                        with(icon.drawable as AnimationDrawable) {
                            stop()
                            start()
                        }
                    }
                })
                show(filterCard)
            }
            true
        } else {
            false
        }
    }

    /**
     * Only hides the footbar; the card's visibility is not touched.
     */
    override fun showFilter() {
        if (::filterBinding.isInitialized){
            filterBinding.includeToolbarLayoutSearch.root.makeInvisible()
        }
    }

    /**
     * Hides the FAB through release, then shows the footbar again.
     */
    override fun hideFilter() {
        if (::filterBinding.isInitialized){
            release()
            filterBinding.includeToolbarLayoutSearch.root.makeVisible()
        }
    }

    /**
     * Reflects a tap, not a commit, so it is true even if apply was never pressed.
     */
    override fun isFilterCollected(): Boolean = genreSelected

    /**
     * The form binding is inflated without attaching, then added to the card by hand. Afterwards
     * the card and FAB are invisible and the footbar is visible.
     */
    override fun setListener(listener: EpgFilterListener) {
        this.listener = listener
        with(activity) {
            filterBinding = IncludeGroupBinding.inflate(layoutInflater, getEpgBinding().filterContainer)
            filterCard = filterBinding.includeToolbarLayoutDonwload.cardView
            epgFilterFormBinding = LinearRecyclerBinding.inflate(layoutInflater, filterCard, false)
            filterCard?.addView(epgFilterFormBinding.root)

            filterCard?.makeInvisible()
            filterBinding.includeFavFloatingButton.button.makeInvisible()
            filterBinding.includeToolbarLayoutSearch.root.makeVisible()

            adjustLayout(this)
            bindClickListeners()
            setupGenreList()
        }
    }

    /**
     * Hides the footbar, then closes the panel if it was open, returning whether it was.
     */
    override fun hideFootBar(): Boolean {
        showFilter()
        return isFilterShown()
    }

    override fun showFab() {
        if (::filterBinding.isInitialized) {
            filterBinding.includeFavFloatingButton.button.makeVisible()
        }
    }

    override fun showFootBar() {
        if (::filterBinding.isInitialized) {
            filterBinding.includeToolbarLayoutSearch.root.makeVisible()
        }
    }

    override fun resume() = onResume()

    override fun show() = showFilter()

    /**
     * Only makes the FAB invisible.
     */
    override fun release(){
        if (::filterBinding.isInitialized) {
            filterBinding.includeFavFloatingButton.button.makeInvisible()
        }
    }

}
