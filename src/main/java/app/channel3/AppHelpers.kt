@file:JvmMultifileClass
@file:JvmName("AppExtensionsKt")

package app.channel3

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.catalog5.ImageUrlBuilder
import app.remoteimage.RemoteImageData
import app.security.ContextHolder
import app.security.ExceptionHandlerRegistry
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.usercentrics.sdk.Usercentrics

// The start's helpers that the rest of the app calls (consent, error reporting, the current
// activity); the start itself is in AppExtensionsKt.kt, the same facade class for Java callers.

fun initErrorReporter() {
    // Every throwable passed to this listener is sent to Crashlytics, with no build-variant check.
    ContextHolder.getInstance().get<ExceptionHandlerRegistry>().initDebugger { throwable -> reportError(throwable) }
}

private fun reportError(throwable: Throwable) {
    FirebaseCrashlytics.getInstance().recordException(throwable)
}

/**
 * Returns false when the SDK is not set up, and also when no consent entry matches templateId.
 */
fun Usercentrics.hasConsent(isUserCentricsEnabled: Boolean, templateId: String): Boolean {
    if (shouldInitUserCentrics(isUserCentricsEnabled)) {
        return Usercentrics.instance.getConsents().find { it.templateId == templateId }?.status ?: false
    }
    return false
}

fun AppCompatActivity.isPortrait(): Boolean {
    // Square or undefined orientations return false.
    return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

fun isReleaseBuild(): Boolean {
    return "release".equals("RELEASE", ignoreCase = true)
}

fun isReleaseVariantStrict(): Boolean {
    return "release".startsWith("RELEASE", ignoreCase = true)
}

private fun hasUserCentricsInstance(): Boolean {
    // Any exception from Usercentrics.instance counts as having no instance, so callers never see it.
    return try {
        Usercentrics.instance != null
    } catch (e: Exception) {
        false
    }
}

fun reportFirebaseError(firebaseError: Throwable) {
    if (isReleaseVariantStrict()) {
        FirebaseCrashlytics.getInstance().recordException(firebaseError)
    }
}

fun logFirebaseError(firebaseError: Throwable) {
    // A null cause or message prints as the word "null" in this log line.
    FirebaseCrashlytics.getInstance().log("${firebaseError.cause} ${firebaseError.message} ${stackTraceOf(firebaseError)}")
}

fun setCrashReportingEnabled(enabled: Boolean) {
    // Outside the strict release variant this call changes nothing, so collection keeps its
    // previous setting.
    if (isReleaseVariantStrict()) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled)
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled)
    }
}

fun isUserCentricsConfigured(isUserCentricsEnabled: Boolean): Boolean {
    return getUserCentricsId() != null && isUserCentricsEnabled
}

fun shouldInitUserCentrics(isUserCentricsEnabled: Boolean): Boolean {
    return hasUserCentricsInstance() && isUserCentricsConfigured(isUserCentricsEnabled)
}

fun enableFirebaseAnalytics() {
    FirebaseAnalytics.getInstance(ContextHolder.getInstance().get<Context>()).setAnalyticsCollectionEnabled(true)
}

/**
 * Maps the literal text "null" to a real null. For example, "null" gives null and "abc" gives
 * "abc".
 */
private fun nullIfNullString(value: String): String? {
    if (value != "null") return value else return null
}

fun createImageSource(imageUrl: String): RemoteImageData {
    return RemoteImageData(imageUrl, ImageUrlBuilder.baseUrl)
}

private fun stackTraceOf(throwable: Throwable): String {
    return Log.getStackTraceString(throwable)
}

fun getUserCentricsId(): String? {
    return nullIfNullString("null")
}

