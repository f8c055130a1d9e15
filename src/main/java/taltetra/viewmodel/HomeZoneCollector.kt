package taltetra.viewmodel

import app.content2.HomeZoneState
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import kotlinx.coroutines.flow.FlowCollector

internal class HomeZoneCollector(private val viewModel: TalteTraFragmentViewModel): FlowCollector<HomeZone?> {

    /**
     * Posts to the LiveData: the view model collects on its background dispatcher.
     */
    override suspend fun emit(value: HomeZone?) {
        // No zone known yet: the state stays as it was.
        value?.let { emitHomeZone(it) }
    }

    suspend fun emitHomeZone(zone: HomeZone) {
        viewModel.mutableZoneState.postValue(HomeZoneState(
            homeZoneStatus = zone.getHomeZoneStatus()
        ))
    }
}
