package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.content2.HomeZoneState
import app.live.GetCurrentEpisodesUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

class BFFHomeFragmentViewModel(
    private val getCurrentEpisodesUseCase: GetCurrentEpisodesUseCase,
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    coroutineScope: CoroutineScope) : BaseViewModel(coroutineScope = coroutineScope) {

    /**
     * Mutable live data to contain the Home Zone state information and to be able to alter its value.
     */
    private val homeZoneStatusState: MutableLiveData<HomeZoneState> = MutableLiveData<HomeZoneState>()

    /**
     * Home Zone state information we can access to listen to changes through.
     */
    val homeZoneState: LiveData<HomeZoneState> = homeZoneStatusState

    /**
     * Init block to launch a coroutine that collects the Home Zone flow and publishes
     * the status of each emitted value as a [HomeZoneState].
     */
    init {
        launchOnMain {
            // Each emitted HomeZone replaces the previous state, so observers only ever see the
            // latest status.
            // The flow holds null until the home zone is known; only known values are published.
            getHomeZoneStateUseCase.observeHomeZone().filterNotNull().collect { homeZoneValue: HomeZone ->
                val newState: HomeZoneState = HomeZoneState(homeZoneStatus = homeZoneValue.getHomeZoneStatus())
                // LiveData.value may only be set on the main thread, so this collects there.
                homeZoneStatusState.value = newState
            }
        }
    }
}
