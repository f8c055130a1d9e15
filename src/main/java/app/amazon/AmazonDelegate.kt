package app.amazon

import analytics.browse.AnalyticsTracker
import android.app.Activity
import android.content.DialogInterface
import app.alert.AlertHelper
import app.config.ResultCallback
import app.config.hasAnAccessToken
import app.config2.GvpConfigFacade
import services.ServiceLocator
import app.error.GVPClientException
import app.producer.CompanyProducerRepository
import app.session3.GetSessionStateUseCase
import app.usecases.authentication.GetAmazonTokenUseCase
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.AmazonToken
import com.melvero.mca.gvpclient.model.getActionType
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.type.AmazonActionType
import detail.ThirdPartyUrlResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.ExternalBrowser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import services.ServicesRepository
import util.log.PayTvLog

/**
 * A singleton, so flowInProgress is shared by every caller and activity.
 */
object AmazonDelegate : KoinComponent {

    private val amazonRepository: CompanyProducerRepository by inject()
    private val viewModel :ServicesRepository by inject()
    private val tokenManager: GetAmazonTokenUseCase by inject()
    private val sessionRepository: GetSessionStateUseCase by inject()
    private val subscriptionRepository: ThirdPartyUrlResolver by inject()

    /**
     * Blocks a new flow while one runs. showDefaultError, onActivationConfirmed and
     * handleTokenAction clear it.
     */
    private var flowInProgress = false

    /**
     * Starts the Amazon flow.
     *
     * @param activity needed for alerts and context
     * @param externalUrl to redirect after getting Amazon token.
     * @param isSubscription whether the call comes from a subscription. For subscriptions, when an
     * Amazon token url is configured, a dialog offering to link the Amazon account is shown instead
     * of requesting the token.
     */
    fun startFlow(activity: Activity, externalUrl: String, isSubscription: Boolean) {
        // Calls made while a flow is running are ignored without feedback.
        if (!flowInProgress) {
            flowInProgress = true
            if (GvpConfigFacade.isAmazonEnabled()) {
                val amazonTokenUrl = GvpConfigFacade.getAmazonTokenUrl()
                // A subscription with a configured token URL shows the dialog and never requests a
                // token.
                if (isSubscription && !amazonTokenUrl.isNullOrEmpty()) {
                    PayTvLog.d("")
                    showActivationDialog(activity, amazonTokenUrl)
                } else {
                    PayTvLog.d("")
                    requestTokenAndOpen(activity, externalUrl)
                }
            } else {
                PayTvLog.d("Amazon is disabled. Showing an error.")
                showDefaultError()
            }
        }
    }

    /**
     * Show an alert to link the Amazon account
     *
     * @param activity needed for alert and context
     * @param url to open in case the user confirms
     */
    private fun showActivationDialog(activity: Activity, url: String) {
        PayTvLog.d("")
        AlertHelper.showTitledDialog(
            activity,
            R.string.amazon_activation_title,
            R.string.amazon_activation_message,
            R.string.amazon_button_enter, { activationDialog, whichButton ->
                onActivationConfirmed(
                    url,
                    activationDialog,
                    whichButton
                )
            },
            true
        )
    }

    /**
     * If user confirms, we open the given url
     * (does not check if the given url is valid); if the url is empty
     * the default error is shown instead
     *
     * @param url to open in case the user confirms
     * @param dialog where the user made a selection
     * @param which the confirmation button was pressed
     */
    private fun onActivationConfirmed(url: String, dialog: DialogInterface, which: Int) {
        PayTvLog.d("")
        if (DeviceUtils.isNotNullOrEmpty(url)) {
            ExternalBrowser.openUrl(url)
        } else {
            showDefaultError()
        }
        // The flow ends once the user confirms, whether the URL opened or an error showed.
        flowInProgress = false
    }

    private fun showDefaultError() {
        ExternalBrowser.showMessage(
            R.string.generic_error,
            R.string.amazon_player_error_message
        )
        // Every error path ends the flow, so a later startFlow can run again.
        flowInProgress = false
    }

    /**
     * Starts the Amazon flow as a subscription, without redirecting afterwards
     * @param activity needed for alerts and context
     */
    fun start(activity: Activity) {
        // The marker makes redirect skip opening any URL after a REDIRECT token.
        startFlow(activity, "NO_REDIRECT", true)
    }

    /**
     * Checks if an url is null or is empty and, if not, the url is opened in external app.
     * Otherwise should try with fallback. If the fallback is also null or empty,
     * a default error is shown
     * @param externalUrl the url to be opened
     * @param fallbackUrl url to use if the first one is null or empty
     */
    fun openUrlOrFallback(externalUrl: String?, fallbackUrl: String? = GvpConfigFacade.getFallbackUrl()) {
        // The default fallbackUrl is read from config on each call, not once.
        if (DeviceUtils.isNotNullOrEmpty(externalUrl)) {
            PayTvLog.d("url: $externalUrl")
            ExternalBrowser.openUrl(externalUrl)
        } else {
            PayTvLog.d("fallback: $fallbackUrl")
            if (DeviceUtils.isNotNullOrEmpty(fallbackUrl)) {
                ExternalBrowser.openUrl(fallbackUrl)
            } else {
                showDefaultError()
            }
        }
    }

    /**
     * Handles the action of the token received from the backend
     * @param activity is need for alerts and context
     * @param externalUrl url to open in case token given has REDIRECT as action
     * @param amazonToken object with info in order to show alerts, try to open urls, etc.
     */
    private fun handleTokenAction(activity: Activity, externalUrl: String, amazonToken: AmazonToken) {
        PayTvLog.d("AmazonToken=$amazonToken")
        val amazonAction = amazonToken.getActionType()
        PayTvLog.d("actionType=$amazonAction")
        // Only ACTIVATE_ACCOUNT with a URL and REDIRECT go on. Every other action shows the
        // default error.
        when (amazonAction) {
            AmazonActionType.ACTIVATE_ACCOUNT -> {
                val url = amazonToken.url
                if (url != null) {
                    activateAccount(activity, url)
                } else {
                    showDefaultError()
                }
            }
            AmazonActionType.REDIRECT -> redirect(externalUrl)
            AmazonActionType.AMAZON_COMMERCIAL_ACTION -> {
                showDefaultError()
            }
            else -> {
                showDefaultError()
            }
        }
        // Cleared even when an error was already shown, which has already cleared it.
        flowInProgress = false
    }

    /**
     * Shows the activation dialog if an Amazon token url is configured,
     * otherwise opens the given url in external app to activate Amazon account
     */
    private fun activateAccount(activity: Activity, amazonTokenUrl: String) {
        PayTvLog.d("amazonUrl=$amazonTokenUrl")
        // A configured token URL wins over the URL in the token, so the token's URL opens only
        // when none is configured.
        val configuredTokenUrl = GvpConfigFacade.getAmazonTokenUrl()
        if (!configuredTokenUrl.isNullOrEmpty()) {
            showActivationDialog(activity, configuredTokenUrl)
            return
        }
        // The activation event is sent only when the token's URL opens directly.
        AnalyticsTracker.sendAmazonActivation()
        ExternalBrowser.open(amazonTokenUrl)
    }

    /**
     * Request Amazon token to the backend
     */
    private fun requestTokenAndOpen(activity: Activity, externalUrl: String) {
        // The request runs on the default coroutine scope. flowInProgress stays set until one of
        // the callbacks below runs.
        tokenManager(
            object : ResultCallback<AmazonToken> {
                override fun onError(e: GVPClientException) {
                    PayTvLog.e("It was not possible to get the Amazon Token")
                    showDefaultError()
                }

                override fun onSuccess(data: AmazonToken) {
                    PayTvLog.d("data=$data")
                    handleTokenAction(activity, externalUrl, data)
                }
            }, ServiceLocator.getDefaultCoroutineScope()
        )
    }

    /**
     * Opens the given url, unless it is the "NO_REDIRECT" marker
     */
    private fun redirect(externalUrl: String) {

        // Exact string match against the marker passed in by start.
        if (externalUrl == "NO_REDIRECT") {
            PayTvLog.d("NO REDIRECT to: $externalUrl")
        } else {
            AnalyticsTracker.sendAmazonRedirect()
            PayTvLog.d("Redirect to: $externalUrl")
            openUrlOrFallback(externalUrl)
        }
    }

    /**
     * Checks if current configuration enmables Amazon links for given pids
     * for given packageId
     *
     * @param pid Id that belong to a package
     * @return true if Amazon links are enabled for given pid/packageId
     */
    fun isPidAmazon(pid: String?): Boolean {
        // Any session with an access token makes this and the three checks below return false.
        if (sessionRepository.getSessionState().hasAnAccessToken()) {
            return false
        }
        // A null pid is never treated as Amazon.
        val isAmazon = pid?.let { GvpConfigFacade.getAmazonPidFlag(it) } ?: false
        PayTvLog.d("[PID=$pid][isAmazon: $isAmazon")
        return isAmazon
    }

    /**
     * Checks if the given [BFFItem] is an Amazon one
     * @return true if the item's producer title contains the string "Amazon"
     */
    fun isAmazonBffItem(bffVoDItem: BFFItem): Boolean {
        if (sessionRepository.getSessionState().hasAnAccessToken()) {
            return false
        }
        // Case-sensitive match on the producer title, and a missing producer or title gives false.
        val isAmazon = bffVoDItem.producer?.title?.contains("Amazon") ?: false
        PayTvLog.d("isAmazon: $isAmazon [${bffVoDItem.id}]")
        return isAmazon
    }

    /**
     * Checks if the given [VoDItem] is an Amazon one
     * @return true if the item's provider is known as an Amazon one
     */
    fun isAmazonVodItem(vodCatalogItem: VoDItem?): Boolean {
        if (sessionRepository.getSessionState().hasAnAccessToken()) {
            return false
        }
        val isAmazon = vodCatalogItem?.let { amazonRepository.isAmazonProvider(it.providerId) } ?: false
        PayTvLog.d("isAmazon: $isAmazon [${vodCatalogItem?.id ?: ""}]")
        return isAmazon
    }

    fun isAmazonSubscription(subscription: Subscription?): Boolean {
        if (sessionRepository.getSessionState().hasAnAccessToken()) {
            return false
        }
        val isAmazon = subscription?.let { viewModel.isAmazonHardBundle(it) } ?: false
        PayTvLog.d("isAmazon: $isAmazon [$subscription]")
        return isAmazon
    }

    /**
     * Opens the external url, falling back to the resolved Amazon subscription url
     * or, if that is empty, to the configured fallback url
     */
    fun openAmazonUrl(pid: String, externalUrl: String?, scope: CoroutineScope?) {
        PayTvLog.d("pid=$pid")
        // With a null scope nothing runs, including the analytics event.
        scope?.launch {
            AnalyticsTracker.sendAmazonAlreadyUser()
            val amazonSubscriptionUrl = subscriptionRepository.resolveUrl("Amazon")
            // A resolved subscription URL replaces the configured fallback. Otherwise
            // openUrlOrFallback reads the fallback from config.
            if (DeviceUtils.isNotNullOrEmpty(amazonSubscriptionUrl)) {
                openUrlOrFallback(externalUrl, amazonSubscriptionUrl)
            } else {
                openUrlOrFallback(externalUrl)
            }
        }
    }

}
