/*
 * Publishes home zone state as LiveData. updateHomeZone launches a coroutine that collects the
 * observeHomeZone flow into a HomeZoneCollector, which posts each non-null zone's status here.
 * Each call to updateHomeZone starts another collection.
 */
package taltetra.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.channel.store.ChannelCatalogManager
import app.content2.HomeZoneState
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineScope

class TalteTraFragmentViewModel(
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope) {

    /**
     * Internal so HomeZoneCollector can post to it, while callers only see zoneState.
     */
    internal val mutableZoneState = MutableLiveData<HomeZoneState>()

    val zoneState: LiveData<HomeZoneState> = mutableZoneState

    fun getChannelById(channelId: Long): QuadezoChannel? {
        return getCatalogInfoUseCase.getChannelById(channelId)
    }

    fun updateHomeZone() {
        launch {
            getHomeZoneStateUseCase
                .observeHomeZone()
                .collect(HomeZoneCollector(this@TalteTraFragmentViewModel))
        }
    }
}
