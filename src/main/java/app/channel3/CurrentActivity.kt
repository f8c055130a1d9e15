@file:JvmMultifileClass
@file:JvmName("AppExtensionsKt")

package app.channel3

import android.app.Activity
import app.lifecycle.ActivityTracker
import app.security.ContextHolder

// The current activity, for the app's dialogs (AlertHelper); apart from the start's list in
// AppExtensionsKt.kt, so that the dialogs need only the activity tracker.

fun Activity?.currentActivityOr(): Activity? {
    // A non-null receiver wins. Otherwise the tracker's current activity is returned, which may
    // itself be null.
    return this ?: ContextHolder.getInstance()
        .get<ActivityTracker>().getCurrentActivity()
}
