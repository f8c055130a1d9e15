package app.login.viewmodel

import com.melvero.mca.go.login.activities.hybridge.AutologinStatus

/* classes to handle the hybridge events */
sealed class AutologinEvent {

    /* autologin pending */
    object AutologinPending : AutologinEvent()

    /* autologin status changed */
    class AutologinStatusChanged(val status: AutologinStatus) : AutologinEvent()

    /* autologin completed */
    object AutologinCompleted : AutologinEvent()

    /* autologin disabled */
    object AutologinDisabled : AutologinEvent()

    /* autologin timed out */
    object AutologinTimedOut : AutologinEvent()

    /**
     * Kept apart from TimedOut and Disabled so observers can react to each case on its own.
     */
    object AutologinCancelled : AutologinEvent()

    /* autologin not available */
    object AutologinNotAvailable : AutologinEvent()

    /* autologin credentials */
    class AutologinCredentials(
        val userName: String,
        val parentalPin: String?,
        val purchasePin: String?
    ) : AutologinEvent()
}
