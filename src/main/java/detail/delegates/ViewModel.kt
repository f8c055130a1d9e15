package detail.delegates

import app.detail2.DetailState2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface ViewModel {
    fun onAmazonInterstitialDismissed()

    fun onAmazonButtonClick(pid: String)

    fun onAmazonFlowFinished()

    /**
     * The state arrives as a StateFlow, so it always holds a current value.
     */
    fun observeDataState(dataState: StateFlow<DetailState2>)

    fun onAmazonInterstitialAccepted(pid: String)

    /** Emits the [AmazonAction]s the UI has to carry out. */
    fun observeActions(): Flow<AmazonAction>
}
