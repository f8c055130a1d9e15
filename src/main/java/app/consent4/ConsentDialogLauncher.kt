package app.consent4

import android.content.Context
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.UsercentricsLayout as BannerLayout
import com.usercentrics.sdk.UsercentricsBanner as ConsentBanner
import com.usercentrics.sdk.UsercentricsConsentUserResponse as ConsentResponse
import com.usercentrics.sdk.FirstLayerStyleSettings as FirstLayerSettings
import com.usercentrics.sdk.PopupPosition
import com.usercentrics.sdk.UsercentricsUserInteraction as UserInteraction
import com.usercentrics.sdk.BannerSettings as UsercentricsBannerSettings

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
        ConsentBanner(context, uiConfig).showFirstLayer(::onConsentResult)
    }
}
