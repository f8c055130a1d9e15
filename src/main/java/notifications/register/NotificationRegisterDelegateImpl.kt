/*
 * Registers push tokens with Swrve and, when forGVP is true, with the session through
 * ValidateTokenUseCase, all launched on ioScope. registerCurrentToken turns the Firebase Messaging
 * token Task into a suspend call and then passes the result to registerToken. A failed or throwing
 * fetch yields null, and nothing is registered. Swrve gets the real token only when consent
 * checking is off or consent was given; otherwise clearToken sets the literal "empty".
 */
package notifications.register

import app.catalog5.resumeIfActive
import app.channel3.hasConsent
import app.session3.ValidateTokenUseCase
import app.swrve.SwrveManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import usercentrics.ui.UsercentricsEntry
import util.log.PayTvLog

internal class NotificationRegisterDelegateImpl(
    private val setNotificationTokenInSessionUseCase: ValidateTokenUseCase,
    private val swrveTemplateId: () -> String,
    private val isUserCentricsEnabled: () -> Boolean,
    private val swrveManager: SwrveManager,
    private val ioScope: CoroutineScope,
) : NotificationRegisterDelegate {

    override fun clearToken() {
        PayTvLog.d("clearToken")
        swrveManager.setRegistrationId("empty")
    }

    override fun registerCurrentToken(forGVP: Boolean) {
        PayTvLog.d("registerCurrentToken")
        ioScope.launch {
            // registerToken launches its own coroutine, so the registration runs as a separate job
            // from the fetch.
            requestFirebaseToken()?.let { token -> registerToken(token, forGVP = forGVP) }
        }
    }

    override fun registerToken(token: String, forGVP: Boolean) {
        PayTvLog.d("registerToken forGVP=$forGVP")
        ioScope.launch {
            // Swrve is updated on every call; the session is only updated afterwards when forGVP
            // is true.
            registerSwrveToken(token)
            if (forGVP) {
                setTokenInSession(token)
            }
        }
    }

    private fun registerSwrveToken(token: String) {
        val isSwrveInternalReportingConsent = isUserCentricsEnabled.invoke()
        val hasConsent = UsercentricsEntry.instance.hasConsent(isSwrveInternalReportingConsent, swrveTemplateId.invoke())
        PayTvLog.d("registerSwrveToken isSwrveInternalReportingConsent=$isSwrveInternalReportingConsent hasConsent=$hasConsent")
        // Consent checking off means register. Consent checking on with consent also means
        // register. Consent checking on without consent means clear.
        if (!isSwrveInternalReportingConsent || hasConsent) {
            swrveManager.setRegistrationId(token)
        } else {
            clearToken()
        }
    }

    private suspend fun setTokenInSession(token: String) {
        PayTvLog.d("setTokenInSession")
        setNotificationTokenInSessionUseCase.invoke(token)
    }

    private suspend fun requestFirebaseToken(): String? =
        suspendCancellableCoroutine { cont ->
            try {
                // If getting the instance or the task throws, the call resumes with null, so the
                // caller's let skips registration.
                FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenTaskListener(cont))
            } catch (e: Exception) {
                PayTvLog.e(e.localizedMessage)
                cont.resumeIfActive(null)
            }
        }

    private class TokenTaskListener(private val cont: CancellableContinuation<String?>) :
        OnCompleteListener<String?> {
        override fun onComplete(task: Task<String?>) {
            // A failed task resumes with null. A successful one resumes with task.result, which is
            // typed as nullable.
            if (!task.isSuccessful) {
                PayTvLog.e(task.exception.toString())
                cont.resumeIfActive(null)
                return
            }

            val token = task.result
            PayTvLog.d("TokenTaskListener token received")
            cont.resumeIfActive(token)
        }
    }
}
