/*
 * Shows the category sections of one channel inside a list, driven by the activity's shared view
 * model. The channel id passed through newInstance is turned into a channel in onCreate. Each
 * onResume refreshes the home zone, asks the activity view model to select that channel and starts
 * its time ticker, which onPause stops. The observed section state decides whether the list or the
 * error panel is visible. Ticks refresh live cards, and zone changes are passed on to the adapter.
 */
package app.taltetra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardBuilder
import app.channel3.makeGone
import app.channel3.makeVisible
import app.resources.getStringWithParams
import app.ui.binding.FrameListBinding
import app.ui.carousel.SectionCardViewHolder
import ui.display.DisplayState
import app.ui.grid.BaseBindingFragment
import app.covers.SectionListAdapter
import app.home3.SectionAction
import taltetra.viewmodel.TalteTraActivityViewModel
import taltetra.viewmodel.TalteTraFragmentViewModel
import ui.sections.SectionsState
import ui.sections.sections
import ui.sections.IdleState
import app.content2.HomeZoneState
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import util.log.PayTvLog
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.melvero.mca.go.R

/**
 * Acts as the adapter's SectionListener: item and section clicks are logged and then forwarded to
 * the activity view model.
 */
class TalteTraFragment : BaseBindingFragment<FrameListBinding>(), SectionListAdapter.SectionListener {

    /**
     * Each of these lazy views is read from binding on first access and cached, so it reflects the
     * binding present at that moment, including a null one.
     */
    private val headerLayout by lazy { binding?.panelLogin }
    private val footerBinding by lazy { binding?.panelSignIn }
    private val emptyLayout by lazy { footerBinding?.container }
    private val recyclerView by lazy { binding?.smootherListView }
    private val headerBinding by lazy { binding?.frameTitle }
    private val errorView by lazy { headerBinding?.root }
    private val titleText by lazy { headerBinding?.title }
    private val retryButton by lazy { headerBinding?.subtitle }

    private val viewModel by activityViewModel<TalteTraActivityViewModel>()
    private val channelListViewModel by viewModel<TalteTraFragmentViewModel>()
    private val analyticsTracker by inject<CardBuilder>()
    /**
     * Stays null if there is no context on first access. The trailing lambda lets the adapter read
     * the current isHidden value whenever it needs it.
     */
    private val adapter by lazy {
        context?.let {
            SectionListAdapter(
                analyticsTracker,
                this,
                viewModel.slideShowFocusMovementTimeout().toLong(),
                isHomeSectionAdapter = false
            ) { isHidden }
        }
    }
    /**
     * Written by onHiddenChanged and read through the adapter's lambda.
     */
    private var isHidden = false

    /**
     * When this is null, loadChannel and the retry button do nothing.
     */
    private var channel: QuadezoChannel? = null

    override val itemClickListener: (SectionAction) -> Unit = { onChannelClicked(it) }

    override val sectionClickListener: (CategorySection) -> Unit = { onSectionClicked(it) }

    companion object {

        @JvmStatic
        fun newInstance(channelId: Long) : TalteTraFragment {
            return TalteTraFragment().apply {
                arguments = Bundle().apply {
                    putLong("channelID", channelId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            // A missing argument yields -1, which is passed to the lookup unchanged.
            getLong("channelID", -1).let {
                channel = channelListViewModel.getChannelById(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PayTvLog.debug("on onCreateView")
        return onCreateViewBinding(FrameListBinding.inflate(inflater, container, false))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
    }


    override fun onPause() {
        super.onPause()
        // Pairs with startTimeTicker in onResume, so ticks arrive only while the fragment is
        // resumed.
        viewModel.stopTimeTicker()
    }

    override fun onResume() {
        PayTvLog.debug("onResume")
        super.onResume()
        // The home zone is refreshed first, then the channel is selected, and only then does the
        // ticker start.
        channelListViewModel.updateHomeZone()
        loadChannel()
        viewModel.startTimeTicker()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.debug("onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, ::handleUiState)
        viewModel.timeTick.observe(viewLifecycleOwner, ::handleTimeTick)
        channelListViewModel.zoneState.observe(viewLifecycleOwner, ::handleHomeZoneStatus)
    }

    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)

        // Only attached children are visited, and only SectionCardViewHolder instances receive the
        // state. With 5 children of which 3 are section holders, onStateChanged is called 3 times.
        for (i in 0 until (recyclerView?.childCount ?: 0)) {
            val view = recyclerView?.getChildAt(i)
            when (val holder = view?.let { recyclerView?.findContainingViewHolder(it) }) {
                is SectionCardViewHolder -> holder.onStateChanged(state)
            }
        }
    }

    private fun setupViews() {
        titleText?.text = getStringWithParams(R.string.player_content_not_compatible_card_head)
        // The subtitle acts as a retry control that repeats the channel selection.
        retryButton?.apply {
            text = getStringWithParams(R.string.generic_retry)
            setOnClickListener {
                loadChannel()
            }
        }
        recyclerView?.apply {
            // The list starts out visible before any state arrives.
            makeVisible()
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@TalteTraFragment.adapter
        }
    }

    private fun loadChannel() {
        channel?.let { viewModel.onChannelSelected(it) }
    }

    private fun handleUiState(uiTalteTraState: SectionsState?) {
        // A null state, or any state other than these three, is only logged and leaves the views
        // as they are.
        when (uiTalteTraState) {
            is SectionsState.ShowSections -> {
                PayTvLog.debug("Showing sections: ${uiTalteTraState.sections.size}")
                showSections(uiTalteTraState.sections)
            }
            is SectionsState.Loading -> {
                PayTvLog.debug("loading...")
                showLoading()
            }
            is SectionsState.Error -> {
                PayTvLog.debug("error happened")
                showError()
            }
            else -> {
                PayTvLog.debug("Waiting for data")
            }
        }
    }

    private fun showError() {
        PayTvLog.debug("showError")
        headerLayout.makeGone()
        emptyLayout.makeGone()
        errorView.makeVisible()
        // Hiding the list and scrolling it back to position 0 means the list starts at the top
        // once sections are shown again.
        recyclerView.makeGone()
        recyclerView?.scrollToPosition(0)
    }

    /**
     * The recycler view's visibility is left unchanged here, so a list that is already shown stays
     * visible while loading.
     */
    private fun showLoading() {
        PayTvLog.debug("showLoading")
        headerLayout.makeGone()
        emptyLayout.makeGone()
        errorView.makeGone()
    }

    private fun showSections(sections: List<CategorySection>) {
        PayTvLog.debug("showSections: $sections")

        headerLayout.makeGone()
        emptyLayout.makeGone()
        errorView.makeGone()
        recyclerView.makeVisible()
        // Replaces the adapter's items with the new list. If the adapter is null, the sections are
        // dropped.
        adapter?.items = sections
    }

    private fun onSectionClicked(section: CategorySection) {
        PayTvLog.debug("onSectionClicked $section")
        // Logs the section through its extension before the click is forwarded.
        section.log()
        viewModel.onSectionClick(section)

    }

    private fun onChannelClicked(section: SectionAction) {
        PayTvLog.debug("onChannelClicked $section")
        viewModel.onClickItemActions(section)
    }

    private fun handleHomeZoneStatus(state: HomeZoneState) {
        PayTvLog.debug("handleHomeZoneStatus: ${state.homeZoneStatus}")
        // Only the zone status is passed on; the rest of the state is not used here.
        adapter?.setHomeZoneStatus(state.homeZoneStatus)
    }

    private fun handleTimeTick(state: IdleState?) {
        // The tick value itself is ignored. Every emission simply makes the adapter refresh its
        // live cards.
        adapter?.refreshLiveCards()
    }
}
