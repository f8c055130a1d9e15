/*
 * Routes detail-screen actions either to an event on flow or to opening an external URL. Each
 * public action launches a coroutine in scope, resolves a BFFItem from the StateFlow passed to
 * render, and hands it to handleInterstitial or handleCatchup. handleInterstitial asks the use
 * case what the item's distributor wants, then either emits ShowInterstitial or falls through to
 * handleCatchup. handleCatchup emits ShowAmazonFlow for Amazon items, and otherwise opens a URL
 * through navigation and reports it to analytics.
 */
package detail.delegates

import analytics.tracking2.AnalyticsEventListener
import analytics.tracking2.PurchaseNavigator
import app.amazon.AmazonDelegate
import app.catalog2.DeepLinkParser
import app.detail2.DetailState2
import app.detail2.findItemByPid
import app.detail2.bffItemOf
import app.result.Result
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
import util.log.PayTvLog

/**
 * Turns detail-screen actions into either in-app events on flow or an external link opened
 * directly.
 */
class ExternalCatchupDelegate(
    private val navigation: PurchaseNavigator,
    private val analytics: AnalyticsEventListener,
    private val getExternalDistributorActionUseCase: GetExternalDistributorActionUseCase,
    private val scope: CoroutineScope
) : AmazonDetailView,
    KoinComponent {

    /**
     * Set only by render; every item lookup reads its current value at the moment an action runs.
     */
    private var dataState: StateFlow<DetailState2?>? = null
    /**
     * Created with default capacity, so each send suspends its launched coroutine until a
     * collector of flow takes the event; receiveAsFlow hands each event to just one collector.
     */
    private val eventChannel = Channel<DetailFlow>()
    private val eventFlow = eventChannel.receiveAsFlow()

    override val flow: Flow<DetailFlow> = eventFlow

    /**
     * Looks the item up by pid, then runs the distributor check, which may still end in the
     * catch-up path.
     */
    override fun showCommercial(pid: String) {
        scope.launch {
            PayTvLog.d("HandleAction.SHOW_COMMERCIAL")
            findItem(pid)?.run {
                handleInterstitial(this)
            }
        }
    }

    /**
     * Goes straight to the catch-up path for the pid's item, with no distributor query.
     */
    override fun showInterstitial(pid: String) {
        scope.launch {
            PayTvLog.d("HandleAction.SHOW_INTERSTITIAL")
            findItem(pid)?.run {
                handleCatchup(this)
            }
        }
    }

    /**
     * Ignores any pid and acts on the detail's own item.
     */
    override fun dismiss() {
        scope.launch {
            PayTvLog.d("HandleAction.DISMISS")
            getCurrentItem()?.run {
                handleCatchup(this)
            }
        }
    }

    /**
     * Runs the distributor check on the detail's own item rather than on an item looked up by pid.
     */
    override fun showAmazon() {
        scope.launch {
            PayTvLog.d("HandleAction.SHOW_AMAZON")
            getCurrentItem()?.run {
                handleInterstitial(this)
            }
        }
    }

    private suspend fun handleInterstitial(bffItem: BFFItem) {
        // An item without a distributor produces neither an event nor a navigation.
        val distributorId = bffItem.distributor ?: return
        when (val result =
            getExternalDistributorActionUseCase.invoke(
                distributorId
            )) {
            is Result.Failure -> {
                // A failed use-case call degrades to the catch-up path instead of dropping the
                // action.
                handleCatchup(bffItem)
            }
            is Result.Success -> {
                val distributorAction = result.value
                // Any action type other than SHOW_COMMERCIAL_ACTION takes the catch-up path.
                if (distributorAction.action == ExternalDistributorAction.ActionType.SHOW_COMMERCIAL_ACTION) {
                    sendInterstitialEvent(
                        pid = bffItem.pid,
                        distributorId,
                        bffItem.externalCatchupUrl
                    )
                } else handleCatchup(bffItem)
            }
        }
    }


    private suspend fun handleCatchup(bffItem: BFFItem) {
        val distributorUrl = bffItem.externalCatchupUrl

        // Amazon items go to the screen as an event with isSubscription false instead of opening a
        // URL here.
        if (AmazonDelegate.isAmazonBffItem(bffItem))
            sendCatchupEvent(
                pid = bffItem.pid,
                externalUrl = distributorUrl,
                false
            )
        else {
            val shareUrl = DeepLinkParser.buildBffShareUrl(bffItem)
            // An empty catch-up URL counts as missing. For example, "" falls back to the share
            // URL, and if that is null, an empty string is passed on.
            openExternalUrl(
                pid = bffItem.pid,
                url = distributorUrl?.takeIf { it.isNotEmpty() } ?: shareUrl.orEmpty()
            )
        }
    }

    /**
     * Returns null until render has been called, so every action before that does nothing. A
     * series' episode, or the detail's own item (a film's buttons name the film).
     */
    private fun findItem(pid: String): BFFItem? =
        dataState?.value.findItemByPid(pid) ?: getCurrentItem()?.takeIf { it.pid == pid }

    private fun getCurrentItem(): BFFItem? = dataState?.value.bffItemOf


    private fun openExternalUrl(pid: String, url: String) {
        PayTvLog.d("Open external url: $url")
        // Navigation runs before the analytics call, so the link is reported after it has been
        // opened.
        navigation.playExternalUrl(pid, url)
        analytics.onExternalLinkOpened(pid, url)
    }

    private suspend fun sendCatchupEvent(pid: String, externalUrl: String?, isSubscription: Boolean) {
        PayTvLog.wtf("=====>>>SEND CATCH UP $pid $externalUrl")
        eventChannel.send(DetailFlow.ShowAmazonFlow(
            pid = pid,
            externalUrl = externalUrl,
            isSubscription = isSubscription
        ))
    }

    private suspend fun sendInterstitialEvent(pid: String,distributor :String, externalUrl: String?) {
        PayTvLog.wtf("=====>>>SEND Interstitial $pid $externalUrl")
        eventChannel.send(DetailFlow.ShowInterstitial(
            pid = pid,
            distributor = distributor,
            externalUrl = externalUrl
        ))
    }

    /**
     * Only stores the reference; later changes to the StateFlow are picked up by each action
     * without calling render again.
     */
    override fun render(dataState: StateFlow<DetailState2?>) {
        this.dataState = dataState
    }
}
