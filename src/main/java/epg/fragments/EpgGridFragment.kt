/*
 * Grid form of the EPG base fragment. It inflates the grid layout into the base binding's stub and
 * keeps the resulting EPGView and its channel list. It forwards grid state, maximum programme
 * time, swipe toggling and reset events to that view. Date selections that come from the filter
 * set the view's timestamp and choose the ON_NOW or FUTURE state before the base class handles the
 * same update. The view references exist from onCreateView to onDestroyView, and every forwarding
 * call is null-safe outside that span.
 */
package epg.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.epg4.BroadcastTiming
import app.channel3.formatTimestamp
import com.melvero.mca.go.epg.widgets.EPGChannelsRecyclerView
import com.melvero.mca.go.epg.widgets.EPGView
import com.melvero.mca.gvpclient.model.app.EPGType
import epg2.EpgEvent
import epg2.UpdateChannelsByTimestamp
import beldeza.EpgTimeUtils
import util.log.PayTvLog
import com.melvero.mca.go.R
import epg.fragments.EPGBaseFragment as EpgBaseFragment

internal class EpgGridFragment : EpgBaseFragment() {

    override val epgType: EPGType = EPGType.GRID

    private var epgView: EPGView? = null
    private var channelsRecyclerView: EPGChannelsRecyclerView? = null

    /**
     * Gives the base class the channel list inside the inflated EPGView. It is null while there is
     * no view.
     */
    override val channelsView: EPGChannelsRecyclerView? get() = channelsRecyclerView

    fun setChannelsRecyclerView(channelsRecyclerView: EPGChannelsRecyclerView?) {
        this.channelsRecyclerView = channelsRecyclerView
    }

    override fun applyGridState(epgGridState: BroadcastTiming) {
        epgView?.switchEpgGridState(epgGridState)
    }

    override fun onMaxProgramTimeChanged(maxProgramTime: Long) {
        epgView?.setMaxProgramTime(maxProgramTime)
    }

    override fun handleEpgState(state: UpdateChannelsByTimestamp) {
        // Only updates that come from the filter move the grid. All other updates go straight to
        // the base class.
        if (state.isFromFilter) {
            val calendar = state.selectedTimestamp
            PayTvLog.d("handleEpgState(): fromN: ${calendar.formatTimestamp()} fromFilter: ${state.firstVisibleItem}, ${state.isFromFilter}")
            // When we selecting a date, we should set it and to show the correct grid
            epgView?.setTimestamp(calendar)
            // If the date is the current minute, the UI should show the programme guide in the broadcast 'ON_NOW' state.
            // If the date is not the current minute, the UI should go to the broadcast 'FUTURE' state.
            if (EpgTimeUtils.isSameMinute(calendar, epgViewModel.getNowTimestamp())) {
                // now grid table
                epgView?.switchEpgGridState(BroadcastTiming.ON_NOW)
            } else {
                // future grid table
                epgView?.switchEpgGridState(BroadcastTiming.FUTURE)
            }
        }
        // Runs after the timestamp and broadcast state are set, so the base handling sees the grid
        // already moved.
        super.handleEpgState(state)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class must inflate first, because binding and its stub come from it.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding?.let {
            it.stub.setLayoutResource(R.layout.epg_container_grid)
            // A ViewStub can only be inflated once. The cast assumes the root of
            // epg_container_grid is an EPGView and throws otherwise.
            val inflatedEpg = it.stub.inflate()
            epgView = inflatedEpg as EPGView
            setChannelsRecyclerView(epgView?.epgChannelsRecyclerView)
            // Channel scroll callbacks from the grid go to the handle supplied by the base class.
            epgView?.onChannelListener = scrollListenerHandle
        }
        return view
    }

    override fun onDestroyView() {
        // Dropping the references keeps the fragment from holding destroyed views between
        // onDestroyView and a new onCreateView.
        setChannelsRecyclerView(null)
        epgView = null
        super.onDestroyView()
    }

    override fun setFavoriteFilterEnabled(enabled: Boolean) {
        epgView?.apply {
            // Turning the favourite filter on enables swiping on the grid; turning it off disables
            // it.
            if (enabled) {
                enableSwipe()
            } else {
                disableSwipe()
            }
        }
    }

    override fun handleUiEvent(epgUiEvent: EpgEvent) {
        PayTvLog.d("handleUiEvent(): $epgUiEvent")
        when (epgUiEvent) {
            is EpgEvent.ResetEpgGrid -> {
                // Only ResetEpgGrid is handled here, by resetting the grid's timestamp. Every
                // event still reaches the base class.
                epgView?.resetTimestamp()
            }
            else -> {
            }
        }

        super.handleUiEvent(epgUiEvent)
    }

    companion object {
        @JvmStatic
        fun newInstance() = EpgGridFragment()
    }
}
