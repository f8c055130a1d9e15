// Stand-in for the Usercentrics UI SDK's banner (UsercentricsBanner, BannerSettings,
// FirstLayerStyleSettings, UsercentricsLayout, PopupPosition, UsercentricsConsentUserResponse,
// UsercentricsUserInteraction; not served by any registry here), called members only. The first
// layer is a plain dialog with "Accept all" and "Deny all": the choice is saved through the
// consent store (Usercentrics.instance) for every service it knows, i.e. those a choice was saved
// for before plus the template ids listed in the system property usercentrics.services
// (comma-separated), and the stored consents are handed back. Dismissing it decides nothing.
package com.usercentrics.sdk

import android.app.AlertDialog
import android.content.Context

enum class PopupPosition { CENTER }

sealed class UsercentricsLayout {
    data class Popup(val position: PopupPosition) : UsercentricsLayout()
}

data class FirstLayerStyleSettings(val layout: UsercentricsLayout? = null)

data class BannerSettings(val firstLayerStyleSettings: FirstLayerStyleSettings? = null)

enum class UsercentricsUserInteraction { ACCEPT_ALL, DENY_ALL, NO_INTERACTION }

data class UsercentricsConsentUserResponse(
    val userInteraction: UsercentricsUserInteraction,
    val consents: List<UsercentricsServiceConsent>,
)

class UsercentricsBanner(private val context: Context, private val settings: BannerSettings? = null) {

    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) {
        var answered = false
        fun answer(interaction: UsercentricsUserInteraction, consent: Boolean?) {
            if (answered) return
            answered = true
            val store = Usercentrics.instance
            val consents = if (consent == null) store.getConsents() else store.saveDecisions(services(store).map { UserDecision(it, consent) })
            callback(UsercentricsConsentUserResponse(interaction, consents))
        }
        AlertDialog.Builder(context)
            .setTitle("Privacy settings")
            .setMessage("Choose whether the app may use the optional services.")
            .setPositiveButton("Accept all") { _, _ -> answer(UsercentricsUserInteraction.ACCEPT_ALL, true) }
            .setNegativeButton("Deny all") { _, _ -> answer(UsercentricsUserInteraction.DENY_ALL, false) }
            .setOnCancelListener { answer(UsercentricsUserInteraction.NO_INTERACTION, null) }
            .show()
    }

    private fun services(store: UsercentricsSDK): Set<String> =
        store.getConsents().map { it.templateId }.toSet() +
            System.getProperty("usercentrics.services").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
