/*
 * Shows the home screen's category sections in a vertical RecyclerView backed by a
 * SectionListAdapter, and forwards section and item clicks to the activity-scoped view model. Its
 * public render methods push new home and EPG states into the adapter, while onResume asks that
 * view model to refresh the home data. The adapter is created on first use and reads this
 * fragment's isHidden field through a lambda, which onHiddenChanged keeps current. Display-state
 * changes are passed on to each attached SectionCardViewHolder.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel3.makeVisible
import app.config2.GvpConfigFacade
import app.covers.SectionListAdapter
import app.home3.SectionAction
import app.ui.carousel.SectionCardViewHolder
import app.ui.binding.RecyclerBinding
import ui.display.DisplayState
import app.ui.grid.BaseBindingFragment
import app.viewmodel.BFFHomeActivityViewModel
import app.viewmodel.BFFHomeFragmentViewModel
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.log
import org.koin.androidx.viewmodel.ext.android.getActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import ui.state.ContentState
import ui.state.TodayState
import util.log.PayTvLog

/** The sections a home state shows. */
private val ContentState.ShowSections.sections: List<CategorySection> get() = list

class HomeFragment : BaseBindingFragment<RecyclerBinding>(), SectionListAdapter.SectionListener, KoinComponent {

    private val recyclerView: RecyclerView? get() = binding?.recyclerView

    /**
     * Resolved on first access without locking, from the activity's scope, so it is shared with
     * the host activity.
     */
    private val homeViewModel: BFFHomeActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getActivityViewModel<BFFHomeActivityViewModel>()
    }

    /**
     * Scoped to this fragment, unlike homeViewModel.
     */
    private val epgViewModel: BFFHomeFragmentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<BFFHomeFragmentViewModel>()
    }

    /**
     * Built on first access, at the latest when setupRecyclerView assigns it; the slideshow
     * timeout is read once at that moment, while the last lambda reads isHidden on every call.
     */
    private val adapter: SectionListAdapter by lazy {
        SectionListAdapter(
            cardFactory = get(),
            listener = this,
            slideshowFocusMovementTimeout = homeViewModel.slideShowFocusMovementTimeout.invoke(),
            true,
            { isHidden })
    }

    /**
     * Uses KoinComponent's getKoin, which the get() call for cardFactory goes through.
     */
    override fun getKoin(): Koin = super<KoinComponent>.getKoin()

    /** Writes the tapped section to the log. */
    private fun log(section: CategorySection) = PayTvLog.info(section.log())

    /**
     * Logs the section's details before handing it to the activity view model.
     */
    override val sectionClickListener: (CategorySection) -> Unit = { sectionItem ->
        PayTvLog.info("<Home> Section clicked:")
        log(sectionItem)
        homeViewModel.onSectionClicked(sectionItem)
    }

    override val itemClickListener: (SectionAction) -> Unit = { itemDetails ->
        PayTvLog.info("<Home> Item clicked: $itemDetails")
        homeViewModel.onClickItemActions(itemDetails)
    }

    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)
        // Only the views currently attached to the list are visited, and holders of other types
        // are skipped; with no binding the count is 0 and the loop does nothing.
        for (childIndex in 0 until (recyclerView?.childCount ?: 0)) {
            val child = recyclerView?.getChildAt(childIndex)
            child?.let {
                val holder = recyclerView?.getChildViewHolder(it)
                if (holder is SectionCardViewHolder) {
                    holder.onStateChanged(state)
                }
            }
        }
    }

    /**
     * Does not empty the list; it asks the adapter to refresh its live cards.
     */
    fun clearSections() {
        adapter.refreshLiveCards()
    }

    /**
     * Only LiveSchedulesAvailable enables live content; any other state, including null, is just
     * logged, and nothing here turns live content off again.
     */
    fun renderEpgState(uiHomeEPGState: TodayState?) {
        when (uiHomeEPGState) {
            TodayState.LiveSchedulesAvailable -> {
                PayTvLog.debug("<HomeFragment> EPG update notified")
                adapter.setLiveEnabled(true)
            }
            else -> {
                PayTvLog.debug("<HomeFragment> EPG update notified - UI: ${uiHomeEPGState}")
            }
        }
    }

    fun reloadAdapter() {
        adapter.showRecommended()
    }

    fun renderHomeState(uiHomeState: ContentState.ShowSections) {
        PayTvLog.debug("<HomeFragment> Home update notified - UI: showSections(${uiHomeState.sections.size})")
        // hasAutoplaySection becomes the flag for showing the recommended section.
        showSections(uiHomeState.sections, uiHomeState.hasAutoplaySection)
    }

    private fun showSections(listOfSections: List<CategorySection>, showRecommendedSection: Boolean) {
        PayTvLog.debug("<HomeFragment> Show sections(${listOfSections.size})")
        view.makeVisible()
        recyclerView.makeVisible()
        // The recommended flag is set before the items are replaced, then the list scrolls back so
        // the new sections start from the first one.
        adapter.setRecommendedShown(showRecommendedSection)
        adapter.items = listOfSections
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Does nothing when the binding is absent; assigning the adapter here creates it if it does
     * not exist yet.
     */
    private fun setupRecyclerView() {
        recyclerView?.apply {
            makeVisible()
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = this@HomeFragment.adapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PayTvLog.debug("<HomeFragment> onCreateView()")
        return onCreateViewBinding(RecyclerBinding.inflate(inflater, container, false))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        PayTvLog.debug("<HomeFragment> onHiddenChanged($hidden)")
        // Kept here so the adapter's lambda sees the current visibility.
        isHidden = hidden
        // Drops the taps, clicks and long presses still pending on the list when visibility
        // changes; the window's shared handler keeps the other views' posted work.
        binding?.recyclerView?.cancelPendingInputEvents()
    }

    override fun onResume() {
        PayTvLog.debug("<HomeFragment> onResume()")
        super.onResume()
        // Runs on every resume; storage info is requested only when the config enables it.
        homeViewModel.refreshHome()
        if (GvpConfigFacade.isStorageInfoEnabled()) homeViewModel.updateStorageInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.debug("<HomeFragment> onViewCreated()")
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Tied to the view lifecycle, so updates stop when the view is destroyed and a fresh
        // observer is added each time it is recreated.
        epgViewModel.homeZoneState.observe(viewLifecycleOwner, { homeEpgState -> adapter.setHomeZoneStatus(homeEpgState.homeZoneStatus) })
    }

    /**
     * Starts false and is changed only by onHiddenChanged.
     */
    private var isHidden: Boolean = false
}
