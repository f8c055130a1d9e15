// Stand-in for the Usercentrics consent SDK's entry point (not served by any registry here).
// initialize() opens the consent store for the options' settings id; instance gives it to
// callers and throws until initialize() has run; isReady() reports whether consent still has to
// be collected (no choice stored yet) together with the stored consents.
package com.usercentrics.sdk

import android.content.Context
import com.usercentrics.sdk.errors.UsercentricsError

object Usercentrics {

    @Volatile
    private var sdk: UsercentricsSDK? = null

    val instance: UsercentricsSDK
        get() = sdk ?: throw IllegalStateException("Usercentrics was not initialized")

    fun initialize(context: Context, options: UsercentricsOptions) {
        sdk = UsercentricsSDK(context.applicationContext ?: context, options)
    }

    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        val current = sdk
        if (current == null) {
            onFailure(UsercentricsError("Usercentrics was not initialized", null))
            return
        }
        val consents = current.getConsents()
        onSuccess(UsercentricsReadyStatus(shouldCollectConsent = consents.isEmpty(), consents = consents))
    }
}
