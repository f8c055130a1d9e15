/*
 * Turns Amazon taps on a detail screen into AmazonAction events, sent through a channel that
 * observeActions exposes as a flow. render must bind the detail state first. Before that, or
 * whenever an item lookup returns null, the launched handler emits nothing. Direct handlers emit
 * OpenAmazonUrl. Interstitial handlers ask the distributor use case, which decides between
 * ShowAmazonInterstitial and OpenAmazonUrl. Each handler runs in its own coroutine on the injected
 * scope.
 */
package detail.delegates

import app.detail2.DetailState2
import app.detail2.findItemByPid
import app.detail2.bffItemOf
import app.usecases.authentication.GetExternalDistributorActionUseCase
import com.melvero.mca.gvpclient.model.app.ExternalDistributorAction
import com.melvero.mca.gvpclient.model.bff.BFFItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import app.result.Result

class DetailAmazonViewModelDelegateImpl(
    private val getExternalDistributorActionUseCase: GetExternalDistributorActionUseCase,
    private val scope: CoroutineScope
) :
    AmazonDetailDelegate, KoinComponent {

    /**
     * Null until render binds it; lookups read its value when the coroutine runs, not when the tap
     * happened.
     */
    private var dataState: StateFlow<DetailState2?>? = null
    /**
     * Rendezvous channel: each send suspends its coroutine until a collector takes the action, and
     * with several collectors each action reaches only one of them.
     */
    private val actionChannel = Channel<AmazonAction>()
    private val actionFlow = actionChannel.receiveAsFlow()

    private fun findItemByPid(pid: String): BFFItem? = dataState?.value.findItemByPid(pid)

    private fun findCurrentItem(): BFFItem? = dataState?.value.bffItemOf

    // Asks the distributor configuration whether an interstitial has to be shown before opening Amazon
    private suspend fun onAmazonInterstitial(item: BFFItem) {
        // The distributor key passed to the use case is always the fixed name "Amazon".
        val result = getExternalDistributorActionUseCase.invoke("Amazon")

        // Only SHOW_COMMERCIAL_ACTION leads to the interstitial; any other action type opens the
        // URL directly.
        when (result) {
            is Result.Success -> when (result.value.action) {
                ExternalDistributorAction.ActionType.SHOW_COMMERCIAL_ACTION -> emitInterstitialFlow(
                    item.pid,
                    item.externalCatchupUrl
                )
                else -> emitAmazonFlow(item.pid, item.externalCatchupUrl)
            }
            is Result.Failure -> {
                // A failed lookup does not block the user and falls back to opening Amazon
                // directly.
                emitAmazonFlow(item.pid, item.externalCatchupUrl)
            }
        }
    }

    private suspend fun emitAmazonFlow(pid: String, externalUrl: String?) {
        actionChannel.send(AmazonAction.OpenAmazonUrl(pid, externalUrl))
    }

    private suspend fun emitInterstitialFlow(pid: String, externalUrl: String?) {
        actionChannel.send(AmazonAction.ShowAmazonInterstitial(pid, externalUrl))
    }

    override fun onAmazon() {
        scope.launch {
            val item = findCurrentItem()
            if (item != null) {
                emitAmazonFlow(item.pid, item.externalCatchupUrl)
            }
        }
    }

    /**
     * The emitted action carries the pid passed in, and only the external URL comes from the found
     * item.
     */
    override fun onAmazonDirectEpisode(pid: String) {
        scope.launch {
            findItemByPid(pid)?.let { item ->
                emitAmazonFlow(pid, item.externalCatchupUrl)
            }
        }
    }

    override fun onAmazonInterstitialEpisode(pid: String) {
        scope.launch {
            findItemByPid(pid)?.let { item ->
                onAmazonInterstitial(item)
            }
        }
    }

    override fun onAmazonInterstitial() {
        scope.launch {
            val item = findCurrentItem()
            if (item != null) {
                onAmazonInterstitial(item)
            }
        }
    }

    /**
     * Only stores the reference, so later lookups follow whichever state flow was bound last.
     */
    override fun render(dataState: StateFlow<DetailState2?>) {
        this.dataState = dataState
    }

    override fun observeActions(): Flow<AmazonAction> = actionFlow
}
