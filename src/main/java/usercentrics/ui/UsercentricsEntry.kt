package usercentrics.ui

import android.content.Context
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.Usercentrics as UsercentricsSdk
import com.usercentrics.sdk.UsercentricsSDK as UsercentricsInstance
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.errors.UsercentricsError

object UsercentricsEntry {
    /** The SDK's entry point itself, for the consent checks written as its extensions (hasConsent). */
    val instance: UsercentricsSdk
        get() = UsercentricsSdk

    /**
     * JvmStatic lets Java call these members as plain static methods.
     */
    @JvmStatic
    fun getUsercentricsInstance(): UsercentricsInstance {
        return UsercentricsSdk.instance
    }

    @JvmStatic
    fun initialize(
        context: Context,
        options: UsercentricsOptions
    ) {
        // Passes the application context, so the SDK never holds the caller's Activity.
        UsercentricsSdk.initialize(context.applicationContext, options)
    }

    @JvmStatic
    fun fetchReadyStatus(
        onSuccess: (status: UsercentricsReadyStatus) -> Unit,
        onFailure: (UsercentricsError) -> Unit
    ) {
        UsercentricsSdk.isReady(onSuccess, onFailure)
    }
}
