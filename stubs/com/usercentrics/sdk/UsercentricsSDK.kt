// Stand-in for the Usercentrics SDK instance (not served by any registry here). It is a small
// consent store: the choices saved through it are kept per service template id in the app's
// shared preferences (one file per settings id) and read back by getConsents(). The service
// settings and the vendor list live on Usercentrics' servers, which this stand-in does not
// reach: the known services are those a choice was saved for, and the TCF data is empty (no
// purposes, vendors or TC string).
package com.usercentrics.sdk

import android.content.Context
import com.usercentrics.sdk.services.tcf.interfaces.TCFData

class UsercentricsSDK internal constructor(context: Context, options: UsercentricsOptions) {

    private val prefs = context.getSharedPreferences("usercentrics_" + options.settingsId, Context.MODE_PRIVATE)

    fun getConsents(): List<UsercentricsServiceConsent> =
        prefs.all.filterKeys { it.startsWith(CONSENT_PREFIX) }
            .mapNotNull { (key, value) -> (value as? Boolean)?.let { UsercentricsServiceConsent(key.removePrefix(CONSENT_PREFIX), it) } }
            .sortedBy { it.templateId }

    fun saveDecisions(decisions: List<UserDecision>): List<UsercentricsServiceConsent> {
        prefs.edit().apply {
            decisions.forEach { putBoolean(CONSENT_PREFIX + it.serviceId, it.consent) }
        }.commit()
        return getConsents()
    }

    fun getTCFData(callback: (TCFData) -> Unit) {
        callback(TCFData())
    }

    private companion object {
        const val CONSENT_PREFIX = "consent."
    }
}
