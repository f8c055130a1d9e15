/*
 * Shows a grid of live schedule items filtered by one genre, driven by EpgFilterResultViewModel.
 * The view model is built from the position and genre id that newInstance stores in the arguments.
 * Once the view exists, the view model's uiState and events flows are collected. Each UI state
 * replaces the adapter's items, toggles the loading and error views, and reports content analytics
 * once loading is over. TimeTicked events refresh only the visible rows, and SchedulesChanged
 * redraws every row. The view model's time ticker is started in onResume and stopped in onPause.
 */
package epg.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import analytics3.ContentAnalytics
import app.analytics2.Breadcrumb
import app.catalog6.LiveScheduleAdapter
import app.security.launchAndCollect
import app.ui.binding.GridLoadingBinding
import app.ui.grid.BaseBindingFragment
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setVisibleOrGone
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import epg.filter.EpgFilterResultViewModel
import epg.filter.EpgFilterUiState
import epg.filter.FilterResultEvent
import genre.Genre
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.display.DisplayState
import ui.display.isPhone
import util.log.PayTvLog
import com.melvero.mca.go.R

/**
 * A fragment to host a grid of channels filtered by a genre.
 */
class EpgFilterResultFragment : BaseBindingFragment<GridLoadingBinding>() {

    /**
     * Prefix built from this instance's hash code, so log lines from several instances of this
     * fragment can be told apart.
     */
    private val logTag = "[${hashCode()}]"

    // Genre of the contents last shown in the grid
    private var renderedGenre: Genre? = null

    // Read from the grid each time it is asked for
    private val firstVisiblePosition: Int get() =
        if (binding?.gridRecyclerView?.visibility == View.VISIBLE) {
            (binding?.gridRecyclerView?.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() ?: -1
        } else
            -1
    /**
     * Like firstVisiblePosition, this is -1 when the grid is hidden, absent, not laid out by a
     * GridLayoutManager, or shows no items. Together the two values bound the rows refreshed on
     * each tick.
     */
    private val lastVisiblePosition: Int get() =
        if (binding?.gridRecyclerView?.visibility == View.VISIBLE) {
            (binding?.gridRecyclerView?.layoutManager as? GridLayoutManager)?.findLastVisibleItemPosition() ?: -1
        } else
            -1

    /**
     * Created lazily by Koin with two parameters, in order: position and genre. If the arguments
     * are missing, the position is -1 and the genre comes from Genre.fromId(0).
     */
    private val viewModel: EpgFilterResultViewModel by viewModel {
        parametersOf(
            arguments?.getInt(POSITION_ARG) ?: -1,
            Genre.fromId(arguments?.getInt(GENRE_ARG) ?: 0)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PayTvLog.d("$logTag onCreateView")
        // The layout is inflated without attaching it to container, because the fragment manager
        // attaches the returned view itself.
        return onCreateViewBinding(GridLoadingBinding.inflate(inflater, container, false))
    }

    override fun onPause() {
        super.onPause()
        // Stopped here and restarted in onResume, so time ticks are only requested while the
        // fragment is resumed.
        viewModel.stopTicker()
    }

    override fun onResume() {
        PayTvLog.d("$logTag onResume()")
        super.onResume()
        viewModel.restartTimeTicker()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.d("$logTag onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        applyBackgroundColor()
        // Both flows are collected through viewLifecycleOwner rather than the fragment, because
        // their handlers read binding, which belongs to the view.
        viewLifecycleOwner.launchAndCollect(viewModel.uiState) { renderUiState(it) }
        viewLifecycleOwner.launchAndCollect(viewModel.events) { handleEvent(it) }
    }

    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)
        // On phones, only apply the display state in portrait mode
        if (!state.isPhone() || state.isPortrait) {
            binding?.gridRecyclerView?.setDisplayState(state)
        }
    }

    /**
     * Returns the view model's selectedPosition. No view state is read.
     */
    fun getSelectedIndex(): Int = viewModel.selectedPosition

    /**
     * Only forwards the genre to the view model. This fragment does nothing else with it directly.
     */
    fun setGenre(genre: Genre) = viewModel.setGenre(genre)

    /**
     * A null event is accepted and ignored.
     */
    private fun handleEvent(event: FilterResultEvent?) {
        PayTvLog.d("$logTag handleEvent $event")
        when (event) {
            // Only the rows between the first and last visible positions are refreshed. If the
            // grid is hidden, both bounds are -1.
            FilterResultEvent.TimeTicked -> {
                (binding?.gridRecyclerView?.adapter as? LiveScheduleAdapter)
                    ?.refreshLayouts(firstVisiblePosition, lastVisiblePosition)
            }
            FilterResultEvent.SchedulesChanged -> {
                // Redraws every row, because the schedules behind them have changed.
                binding?.gridRecyclerView?.adapter?.notifyDataSetChanged()
            }
            FilterResultEvent.GenreChanged -> {
                // No action needed here
            }
            null -> {}
        }
    }

    /**
     * Rebuilds the grid, loading indicator and error box from a single state, then reports
     * analytics.
     */
    private fun renderUiState(uiState: EpgFilterUiState) {
        PayTvLog.d(
            "$logTag renderUiState: genre=${uiState.genre} error=${uiState.error} isLoading=${uiState.loading}"
        )
        binding?.apply {
            gridRecyclerView.apply {
                // An empty list only hides the grid. The adapter keeps its previous items until a
                // non-empty state arrives.
                if (uiState.contents.isEmpty()) {
                    makeGone()
                } else {
                    // Passes the fragment's own uiState property, not this method's parameter,
                    // which shares the same name.
                    ensureDisplayState(this@EpgFilterResultFragment.uiState)
                    // The adapter is created once, on the first non-empty state, and reused
                    // afterwards.
                    if (adapter == null) {
                        val breadcrumb = Breadcrumb.Builder().setEpgFiltered()
                            .setContentType(AnalyticsContentType.LIVE, true)
                            .build()
                        adapter = LiveScheduleAdapter(activity, breadcrumb, getLifecycleScope())
                    }
                    (adapter as LiveScheduleAdapter?)?.apply {
                        // Clearing before appending replaces the item list instead of adding to
                        // it.
                        clearItems()
                        appendItems(uiState.contents, false)
                        onDisplayStateChanged(uiState.genre)
                        setZoneStatus(uiState.homeZoneStatus)
                    }
                    // Both checks read the state before the next lines change it. Example: if the
                    // grid is visible with genre A and another A state arrives, the scroll
                    // position is kept. If the new state is genre B, or the grid was gone, the
                    // grid scrolls to 0.
                    val keepScroll = visibility == View.VISIBLE && renderedGenre == uiState.genre
                    renderedGenre = uiState.genre
                    makeVisible()
                    if (!keepScroll) scrollToPosition(0)
                }
            }
            // The loading indicator follows the state on its own, whether or not there are
            // contents.
            loadingView.setVisibleOrGone(uiState.loading)

            includeBox.apply {
                // On error the box shows the state's errorMessage; otherwise it is hidden.
                if (uiState.error) {
                    title.text = uiState.errorMessage
                    root.makeVisible()
                } else {
                    root.makeGone()
                }
            }
        }
        // Avoid sending analytics when loading
        if (!uiState.loading) {
            // Analytics are reported only when the state has a genre and the activity implements
            // ContentAnalytics. This happens again for every later non-loading state.
            uiState.genre?.let { genre ->
                (activity as? ContentAnalytics)?.trackContent(
                    contentType = AnalyticsContentType.LIVE,
                    size = uiState.contents.size,
                    position = uiState.position,
                    genreName = genre.name
                )
            }
        }
    }

    private fun applyBackgroundColor() {
        binding?.gridRecyclerView?.let {
            // Passing null for the theme reads the color resource as it is defined.
            it.setBackgroundColor(it.resources.getColor(R.color.color_palette_epg_background, null))
        }
    }

    companion object {
        /**
         * Bundle keys shared by newInstance and the viewModel factory. Each holds an Int.
         */
        private const val POSITION_ARG = "position"
        private const val GENRE_ARG = "genre"

        fun newInstance(position: Int, genre: Genre): EpgFilterResultFragment =
            EpgFilterResultFragment().apply {
                arguments = Bundle().apply {
                    putInt(POSITION_ARG, position)
                    // The genre is stored as its id and turned back into a Genre through
                    // Genre.fromId when the view model is created.
                    putInt(GENRE_ARG, genre.id)
                }
            }
    }
}
