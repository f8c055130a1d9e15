/*
 * Static entry points, also callable from Java, that forward initialization, instance lookup and
 * readiness checks to the Usercentrics SDK.
 */
package usercentrics.ui

import android.content.Context
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsSDK
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.errors.UsercentricsError

object UsercentricsEntry {
    /** The SDK's entry point itself, for the consent checks written as its extensions (hasConsent). */
    val instance: Usercentrics
        get() = Usercentrics

    @JvmStatic
    fun getUsercentricsInstance(): UsercentricsSDK {
        return Usercentrics.instance
    }

    @JvmStatic
    fun initialize(
        context: Context,
        options: UsercentricsOptions
    ) {
        // The application context is passed so the SDK does not hold on to a short-lived Activity.
        Usercentrics.initialize(context.applicationContext, options)
    }

    @JvmStatic
    fun fetchReadyStatus(
        onSuccess: (status: UsercentricsReadyStatus) -> Unit,
        onFailure: (UsercentricsError) -> Unit
    ) {
        // The result comes back through onSuccess or onFailure rather than as a return value.
        Usercentrics.isReady(onSuccess, onFailure)
    }
}
