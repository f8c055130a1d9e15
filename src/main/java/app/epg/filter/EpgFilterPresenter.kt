/*
 * Adds a time filter view to the EPG screen and passes its events on to the caller's callbacks.
 * attachFilter builds an EpgTimeFilterView, adds its root to the given wrapper, connects a
 * listener and then keeps the view, so that the activity's onPause and onResume can reach it.
 */
package app.epg.filter

import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.epg4.BroadcastTiming
import app.ui.epg.EpgTimeFilterView
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.gvpclient.model.app.EPGType
import org.koin.core.component.KoinComponent

/**
 * Implementation of [EpgFilterController].
 *
 * Reference: [EpgFilterController]
 *
 */
internal class EpgFilterPresenter(
    private val activity: EPGActivity,
) : EpgFilterController, KoinComponent {

    /**
     * Stays null until attachFilter runs, so onPause and onResume do nothing before that. It holds
     * only the most recently attached view.
     */
    private var filterView: EpgTimeFilterView? = null

    override fun onPause() {
        filterView?.init()
    }

    override fun onResume() {
        filterView?.refreshNow()
    }

    override fun attachFilter(
        wrapperEpgFilter: LinearLayout,
        isTablet: Boolean,
        epgType: EPGType,
        getEpgGridState: () -> BroadcastTiming,
        getSelectedTimestamp: () -> Long,
        onSelectedTimestamp: (Long) -> Unit,
        onSwapEPGType: () -> Unit,
        onUpdateEpgGridState: (BroadcastTiming) -> Unit,
        maxProgramTime: () -> Long,
    ) {
        // Throws ClassCastException if the wrapper does not sit directly in a CoordinatorLayout.
        val gridLayoutParams = wrapperEpgFilter.layoutParams as CoordinatorLayout.LayoutParams

        val timeFilterView = EpgTimeFilterView(
            activity,
            gridLayoutParams,
            isTablet,
            epgType,
            getEpgGridState,
            maxProgramTime,
            getSelectedTimestamp,
        )

        wrapperEpgFilter.addView(timeFilterView.getRoot())

        // Each listener event goes to one callback. A refresh is sent to onSwapEPGType, not to a
        // separate refresh callback.
        timeFilterView.setListener(object : EpgGridListener {
            override fun onTimestampSelected(timestamp: Long) {
                onSelectedTimestamp(timestamp)
            }

            override fun onRefresh() {
                onSwapEPGType()
            }

            override fun onGridStateChanged(epgGridState: BroadcastTiming) {
                onUpdateEpgGridState(epgGridState)
            }
        })

        // Set only after the view is added and wired. A second attachFilter call replaces this
        // reference, but the earlier view is not removed and stays in its wrapper.
        filterView = timeFilterView
    }
}
