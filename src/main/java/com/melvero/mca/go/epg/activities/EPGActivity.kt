/*
 * Hosts the TV guide screen, showing a grid or a list guide fragment under the TV_GUIDE
 * destination and driving a genre filter widget from view-model events. onCreate wires the
 * back-stack, navigation, filter-event and guide-type observers, then shows the grid guide to
 * start with. updateFilter turns each filter event into widget calls that switch between a
 * floating button and a foot bar. The listener that passes genre choices to the view model is
 * registered only when the init event arrives. Whether the filter may show is sent to the view
 * model on back-stack changes and restored from saved state.
 */
package com.melvero.mca.go.epg.activities

import app.analytics2.Breadcrumb
import android.os.Bundle
import app.inject.BaseActivity
import epg2.FilterGenreEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.EPGType
import app.security.isNotNull
import app.epg.filter.EpgFilterListener
import app.epg.filter.EpgFilterUi
import epg.fragments.EpgGridFragment
import epg.fragments.EpgListFragment
import genre.Genre
import util.log.PayTvLog
import app.navigation.NavigationDestination
import app.channel3.findFragment
import app.channel3.handleNavigationUiState
import app.format.LambdaObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import epg.filter.EPGActivityViewModel
import app.ui.binding.ActivityEpgBinding
import com.melvero.mca.go.R

/**
 * Bundle key holding whether no detail fragment was present when state was saved.
 */
private const val SHOW_FILTER = "SHOW_FILTER"

class EPGActivity : BaseActivity() {

    private val viewModel: EPGActivityViewModel by viewModel { parametersOf(this) }
    /**
     * Resolved from the activity's scope, with this activity passed as its parameter.
     */
    private val genreFilter: EpgFilterUi by scope.inject { parametersOf(this) }

    private fun registerGenreListener() {
        genreFilter.setListener(object : EpgFilterListener {
            override fun onFilterCleared() {
                // Clearing the filter only calls trackEpgInfoClicked; no genre goes back to the
                // view model.
                viewModel.trackEpgInfoClicked()
            }

            override fun onGenreChosen(genreSelected: Genre) {
                viewModel.onFilterGenre(genreSelected)
            }
        })
    }

    private fun updateFilter(filterGenreStatus: FilterGenreEvent) {
        PayTvLog.i("Apply FilterGenreStatus: $filterGenreStatus")
        when (filterGenreStatus) {
            FilterGenreEvent.InitGenreFilterGenre -> registerGenreListener()
            FilterGenreEvent.ShowFabFilterGenre -> {
                // The foot bar is hidden before the floating button is shown.
                genreFilter.hideFootBar()
                genreFilter.showFab()
            }

            FilterGenreEvent.ShowFootBarFilterGenre -> {
                // The widget is released before the foot bar is shown; the hide-both event below
                // shows first and releases after.
                genreFilter.release()
                genreFilter.showFootBar()
            }

            FilterGenreEvent.ChangeToFabButton -> genreFilter.resume()
            FilterGenreEvent.HideFootBarAndFabFilterGenre -> {
                genreFilter.show()
                genreFilter.release()
            }
        }
    }

    private fun handleEPGType(epgType: EPGType) {
        PayTvLog.i("Apply EPGType: $epgType from ${viewModel.screenState.value}")
        showEpgFragment(epgType)
    }

    private fun getGuideFragment() = supportFragmentManager.findFragment(NavigationDestination.TV_GUIDE)

    private fun showEpgFragment(epgType: EPGType) {
        val currentFragment = getGuideFragment()
        // A fragment already under TV_GUIDE is reused only if it is of the requested kind.
        // Otherwise, or when none exists, a new one is created. For example, asking for LIST while
        // a grid fragment is shown creates a new list fragment.
        val epgFragment = when (epgType) {
            EPGType.GRID -> {
                if (currentFragment.isNotNull()) {
                    (currentFragment as? EpgGridFragment) ?: EpgGridFragment.newInstance()
                } else {
                    EpgGridFragment.newInstance()
                }
            }

            EPGType.LIST -> {
                if (currentFragment.isNotNull()) {
                    (currentFragment as? EpgListFragment) ?: EpgListFragment.newInstance()
                } else {
                    EpgListFragment.newInstance()
                }
            }
        }
        showFragment(
            epgFragment,
            NavigationDestination.TV_GUIDE,
            toolbarTitle
        )
    }

    override val isRootActivity = true

    override val layoutResource: Int = R.layout.activity_epg

    /**
     * Binds again on every call, so each call returns a new binding over the content_view view.
     */
    fun getEpgBinding(): ActivityEpgBinding = ActivityEpgBinding.bind(findViewById(R.id.content_view))

    override fun refreshTitle() {
        updateToolbarTitle(currentTitle)
    }

    /**
     * Reads the filter's current controller name and collected flag at call time.
     */
    fun buildAnalyticsEvent() = Breadcrumb.Builder()
        .setGenreFilter(genreFilter.filterController.name)
        .setContentType(AnalyticsContentType.LIVE, genreFilter.isFilterCollected())
        .build()

    private fun setShowFilter(showFilter: Boolean) {
        viewModel.onShowFilterChanged(showFilter)
    }

    override fun onBackPressed() {
        // When hideFootBar returns true the back press ends there; only a false result lets
        // default back handling run.
        if (!genreFilter.hideFootBar()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addBackStackListener()
        viewModel.navigationEvents().observe(this, LambdaObserver(this::handleNavigationUiState))
        // Runs before uiEventsLive gets its observer, so the first value delivered is whatever the
        // reset leaves.
        viewModel.resetUiEvent()
        viewModel.uiEventsLive.observe(this, ::updateFilter)
        viewModel.epgType.observe(this, ::handleEPGType)
        // The grid is shown regardless of epgType; a later epgType value can swap it for the list.
        showEpgFragment(EPGType.GRID)
    }

    private fun addBackStackListener() =
        supportFragmentManager.addOnBackStackChangedListener {
            // The filter is allowed only while no detail fragment is present, and this is
            // re-checked on every back-stack change.
            setShowFilter(detailFragment == null)
        }

    override fun onPause() {
        PayTvLog.i("onPause")
        viewModel.onPause()
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key reads as false, which disallows the filter.
        setShowFilter(savedInstanceState.getBoolean(SHOW_FILTER))
    }

    override fun onResume() {
        super.onResume()
        PayTvLog.i("onResume")
        viewModel.onResume()
        updateToolbarTitle(currentTitle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same rule as the back-stack listener: the filter is allowed only without a detail
        // fragment.
        outState.putBoolean(SHOW_FILTER, detailFragment == null)
    }
}
