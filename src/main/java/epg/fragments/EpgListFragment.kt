/*
 * List form of the EPG base fragment. It inflates the list layout into the base binding's stub and
 * exposes its list_programmes view as channelsView. Grid state and the favourite filter have no
 * effect in this form.
 */
package epg.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.epg4.BroadcastTiming
import com.melvero.mca.go.epg.widgets.EPGChannelsRecyclerView
import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.go.R
import epg.fragments.EPGBaseFragment as EpgBaseFragment

internal class EpgListFragment : EpgBaseFragment() {

    override val epgType: EPGType = EPGType.LIST

    private var channelsRecyclerView: EPGChannelsRecyclerView? = null

    override val channelsView: EPGChannelsRecyclerView? get() = channelsRecyclerView

    fun setChannelsRecyclerView(channelsRecyclerView: EPGChannelsRecyclerView?) {
        this.channelsRecyclerView = channelsRecyclerView
    }

    override fun applyGridState(epgGridState: BroadcastTiming) {
        // Nothing to do in the list view
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding?.apply {
            stub.apply {
                setLayoutResource(R.layout.epg_container_list)
                val root = inflate()
                // If the layout has no list_programmes view, this is null and so is channelsView.
                setChannelsRecyclerView(root.findViewById<EPGChannelsRecyclerView>(R.id.list_programmes))
            }
        }
        return view
    }

    override fun onDestroyView() {
        // Cleared before the base teardown, so the fragment no longer refers to the destroyed
        // list.
        setChannelsRecyclerView(null)
        super.onDestroyView()
    }

    override fun setFavoriteFilterEnabled(enabled: Boolean) {
        // Nothing to do
    }

    companion object {
        @JvmStatic
        fun newInstance() = EpgListFragment()
    }
}
