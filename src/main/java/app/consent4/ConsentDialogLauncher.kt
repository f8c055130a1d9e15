/*
 * Shows a consent banner as a centered popup and passes the user's service consents to the
 * listener. The banner is built on each show() call from the stored context and one fixed style
 * config. Null responses and responses marked NO_INTERACTION are dropped, so the listener may
 * never be called.
 */
package app.consent4

import android.content.Context
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.UsercentricsLayout
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsConsentUserResponse
import com.usercentrics.sdk.FirstLayerStyleSettings
import com.usercentrics.sdk.PopupPosition
import com.usercentrics.sdk.UsercentricsUserInteraction
import com.usercentrics.sdk.BannerSettings

/**
 * Class responsible for launching Usercentrics consent dialog
 */

class ConsentDialogLauncher(
    private val context: Context,
    private val listener: (consents: List<UsercentricsServiceConsent>) -> Unit
) {
    private val uiConfig = BannerSettings(
        firstLayerStyleSettings = FirstLayerStyleSettings(
            layout = UsercentricsLayout.Popup(
                position = PopupPosition.CENTER,
            )
        )
    )

    private fun onConsentResult(result: UsercentricsConsentUserResponse?) {
        // The listener runs only when a response exists and the user actually interacted with the
        // banner. Otherwise the result is ignored.
        result?.takeIf { it.userInteraction != UsercentricsUserInteraction.NO_INTERACTION }?.let { listener(it.consents) }
    }

    fun show() {
        UsercentricsBanner(context, uiConfig).showFirstLayer(::onConsentResult)
    }
}
