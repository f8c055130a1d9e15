/*
 * Applies a list of Usercentrics service consents to Firebase. Each consent is matched by its
 * template ID against two suppliers: one match sets Analytics storage consent, the other sets
 * crash reporting, and any other ID is only logged. Consents are handled in list order, so a later
 * entry for the same template overrides an earlier one.
 */
package consent

import android.content.Context
import app.channel3.enableFirebaseAnalytics
import app.channel3.setCrashReportingEnabled
import com.google.firebase.analytics.ConsentBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.usercentrics.sdk.UsercentricsServiceConsent
import org.koin.core.component.get
import util.log.PayTvLog

/**
 * Concrete implementation of ConsentHandler that handles user consent for Firebase Analytics
 * and crash reporting.
 */
class FirebaseConsentHandler(
    private val userCentricsTemplateId: () -> String,
    private val crashlyticsTemplateId: () -> String,
) : ConsentHandler, CoroutineUseCase() {

    override suspend fun handleConsents(consents: List<UsercentricsServiceConsent>) {
        consents.forEach { consent ->
            when(consent.templateId) {
                // Both suppliers are called again for every consent, and if they return the same
                // ID only this first branch runs.
                userCentricsTemplateId() -> {
                    handleConsent(consent)
                }
                crashlyticsTemplateId() -> {
                    handleCrashLyticsConsent(consent)
                }
                else -> {
                    PayTvLog.i("Unknown consent ID: ${consent.templateId}")
                }
            }
        }
    }

    private fun handleConsent(consent: UsercentricsServiceConsent) {
        val consentGivenValue = if (consent.status)
            FirebaseAnalytics.ConsentStatus.GRANTED
        else
            FirebaseAnalytics.ConsentStatus.DENIED

        // The Context is resolved from Koin on every call.
        val firebase = FirebaseAnalytics.getInstance( get<Context>())

        val params = ConsentBuilder().apply {
            analyticsStorage = consentGivenValue
        }.asMap()

        // Only analytics storage goes into the consent map, and enableFirebaseAnalytics runs
        // afterwards whether the status was granted or denied.
        firebase.setConsent(params).apply {
            PayTvLog.i("firebase consent: $consentGivenValue")
            enableFirebaseAnalytics()
        }

    }

    private fun handleCrashLyticsConsent(consent: UsercentricsServiceConsent) {
        setCrashReportingEnabled(consent.status)
    }
}
