@file:JvmMultifileClass
@file:JvmName("NavigationExtensionKt")

package app.channel3

import analytics2.AnalyticsEventBuilder
import android.app.Activity
import android.content.Intent
import app.analytics2.AnalyticsGlobal
import app.security.ContextHolder
import com.melvero.mca.go.pin.resetpin.activities.ResetPinActivity
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.type.PinType

// The reset-PIN screen's start, for the app's dialogs (AlertHelper) and PinFlowController; apart
// from NavigationExtension.kt, so that they need only ResetPinActivity, not every screen.

/**
 * UNKNOWN tracks no analytics event but still opens the reset screen. A null activity still tracks
 * the event and launches nothing.
 */
fun openResetPin(activity: Activity?, pinType: PinType) {
    val event = when (pinType) {
        PinType.UNKNOWN -> null
        PinType.PARENTALCONTROL -> "reset_PIN_parental"
        PinType.PURCHASECONTROL -> "reset_PIN_compra"
    }

    event?.let {
        ContextHolder.getInstance().get<AnalyticsGlobal>().track(AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.RESET_CREDENTIALS)
            .setCredentialReset(eventName = event)
            .build())
    }

    if (activity != null) {
        val intent = Intent(activity, ResetPinActivity::class.java)
        // The target reads the PIN kind from PIN_TYPE as the type's value.
        intent.putExtra("PIN_TYPE", pinType.value)
        activity.startActivity(intent)
    }
}
