package app.consent4

import android.content.Context
import com.usercentrics.sdk.UsercentricsServiceConsent
import usercentrics.ui.BannerLayout
import usercentrics.ui.ConsentBanner
import usercentrics.ui.ConsentResponse
import usercentrics.ui.FirstLayerSettings
import usercentrics.ui.PopupPosition
import usercentrics.ui.UserInteraction
import usercentrics.ui.UsercentricsBannerSettings

/**
 * Class responsible for launching Usercentrics consent dialog
 */

class ConsentDialogLauncher(
    private val context: Context,
    private val listener: (UsercentricsConsents: List<UsercentricsServiceConsent>) -> Unit
) {
    private val uiConfig = UsercentricsBannerSettings(
        firstLayerStyleSettings = FirstLayerSettings(
            layout = BannerLayout.Popup(
                position = PopupPosition.CENTER,
            )
        )
    )

    private fun onConsentResult(result: ConsentResponse?) {
        // A null result, or one with no user interaction, is dropped, so the listener only
        // receives consents the user actually acted on.
        result?.takeIf { it.userInteraction != UserInteraction.NO_INTERACTION }?.let { listener(it.consents) }
    }

    fun show() {
        ConsentBanner(context, uiConfig).show(::onConsentResult)
    }
}
