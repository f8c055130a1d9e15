/*
 * Loads third-party channel data for a distributor and turns it into an Interstitial model that
 * the screen renders through uiState. The state starts as loading and is replaced once, when the
 * channel lookup returns data. Close and button clicks route back into this model. It performs the
 * click's side effect, such as saving a skip preference or opening an external URL, and then sends
 * Dismiss through events. The host must collect events, because each Dismiss send waits until it
 * is received.
 */
package interstitial3

import androidx.lifecycle.viewModelScope
import app.amazon.AmazonDelegate
import app.channel3.createImageSource
import app.format.formatWithArgs
import app.resources.getStringWithParams
import app.ui.modal.InterstitialEvent
import app.usecase.user.SetUserPreferenceUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.app.isAmazon
import compose.button.ButtonType
import detail.GetThirdPartyChannelUseCase
import interstitial.Interstitial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import navigation.ExternalBrowser
import ui.button.ButtonData
import ui.button.ButtonRowType
import util.log.PayTvLog

class InterstitialViewModel(
    private val distributor: String,
    private val pid: String,
    private val externalUrl: String?,
    private val getThirdPartyChannelByDistributorUseCase: GetThirdPartyChannelUseCase,
    private val setUserPreferenceUseCase: SetUserPreferenceUseCase,
    coroutineScope: CoroutineScope,
) : BaseViewModel(coroutineScope = coroutineScope) {

    /**
     * Starts in loading so the screen can show progress until the lookup in init completes.
     */
    private val mutableUiState = MutableStateFlow(InterstitialUiState(loading = true))
    val uiState: StateFlow<InterstitialUiState> = mutableUiState.asStateFlow()

    /**
     * Unbuffered rendezvous channel: send suspends until a collector takes the action, and
     * receiveAsFlow hands each action to a single collector.
     */
    private val eventChannel = Channel<InterstitialAction>()
    val events: Flow<InterstitialAction> = eventChannel.receiveAsFlow()

    init {
        launch {
            // When getChannel returns null, nothing is assigned, so the state stays loading with
            // no interstitial.
            getThirdPartyChannelByDistributorUseCase.getChannel(distributor)?.let { appData ->
                PayTvLog.d(appData.toString())
                // onUiEvent wires the close event back into onEvent. The title and subtitle format
                // the app name, and the description formats the service price.
                val interstitial = Interstitial(
                    onUiEvent = ::onEvent,
                    title = formatWithArgs(getStringWithParams(R.string.tp_interstitial_title), appData.appName),
                    subtitle = formatWithArgs(getStringWithParams(R.string.tp_interstitial_description), appData.appName),
                    description = formatWithArgs(getStringWithParams(R.string.tp_interstitial_terms), appData.servicePrice),
                    buttons = buildActions(appData.appName, appData.externalPurchaseUrl),
                    remoteImageDataMobile = createImageSource(appData.interstitialImageMobile),
                    fallbackImageDataMobile = resolveAmazonLogoRes(),
                    remoteImageDataTablet = createImageSource(appData.interstitialImageTablet),
                    fallbackImageDataTablet = getAmazonBadgeRes(),
                    brandName = appData.copyrightText1sLine,
                    copyRight = appData.copyrightText2ndLine,
                    remoteProviderImageData = createImageSource(appData.interstitialImageIcon)
                )
                // A single assignment clears loading and sets the content together, so collectors
                // never see content while loading is still true.
                mutableUiState.value = mutableUiState.value.copy(loading = false, interstitial = interstitial)
            }
        }
    }

    private fun onEvent(event: InterstitialEvent) {
        when (event) {
            InterstitialEvent.OnCloseClick -> onCloseClick()
        }
    }

    private suspend fun sendDismiss() = eventChannel.send(InterstitialAction.Dismiss)

    private fun resolveAmazonLogoRes(): Int? {
        return if (distributor.isAmazon()) {
            R.drawable.logo_amazon_ripple
        } else {
            null
        }
    }

    /**
     * Builds the button row. A subscribe button is added only when a purchase URL is present, and
     * the account button is always added last. For example, a null or "" URL gives one button,
     * while a non-empty URL gives two, with subscribe first.
     */
    fun buildActions(appName: String, externalPurchaseUrl: String?): List<ButtonRowType.Button> {
        val buttons = mutableListOf<ButtonRowType.Button>()
        if (!externalPurchaseUrl.isNullOrEmpty()) {
            val primaryButton = ButtonRowType.Button(
                ButtonData(
                    type = ButtonType.SUBSCRIPTION,
                    onClick = { onSubscribe(externalPurchaseUrl) },
                    text = getStringWithParams(R.string.tp_interstitial_tv_button_subscribe),
                )
            )
            buttons.add(primaryButton)
        }

        val secondaryButton = ButtonRowType.Button(
            ButtonData(
                type = ButtonType.SECONDARY,
                onClick = { onPrimeAccount() },
                text = formatWithArgs(getStringWithParams(R.string.tp_interstitial_primeAccount), appName),
            )
        )
        buttons.add(secondaryButton)
        return buttons
    }

    fun getAmazonBadgeRes(): Int? {
        return if (distributor.isAmazon()) {
            R.drawable.amazon_prime_video_icon
        } else {
            null
        }
    }

    /**
     * Close only dismisses. Unlike the buttons, it stores no preference and opens nothing.
     */
    fun onCloseClick() {
        launch {
            sendDismiss()
        }
    }

    /**
     * All steps run in one coroutine, so the skip preference is stored before the URL opens, and
     * Dismiss is sent only after both calls return.
     */
    fun onPrimeAccount() {
        launch {
            setUserPreferenceUseCase.setUserPreference(UserPreference.SkipInterstitial(distributor, true))
            // Passes this view model's viewModelScope to the delegate rather than the coroutine
            // launched here.
            AmazonDelegate.openAmazonUrl(pid, externalUrl = externalUrl, scope = this@InterstitialViewModel.viewModelScope)
            sendDismiss()
        }
    }

    /**
     * The browser call runs directly in this method. Only the Dismiss send is launched, because
     * send may suspend until the host collects it.
     */
    fun onSubscribe(externalPurchaseUrl: String?) {
        PayTvLog.d(externalPurchaseUrl)
        ExternalBrowser.openUrl(externalPurchaseUrl)
        launch {
            sendDismiss()
        }
    }
}
