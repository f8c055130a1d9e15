/*
 * Models the result of a login step as a closed set of cases, so that callers must handle each
 * one: a user ready for profile selection, or a result without a user that may carry an exception
 * and message details.
 */
package app.login2

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.ProfileSelector

/**
 * Only ProfileChoice sets user. Failure and the message cases set exception, while Empty and
 * Cancelled leave both fields null.
 */
sealed class Outcome(val user: User?, val exception: GVPClientException? = null) {

    class ProfileChoice(
        user: User,
        val selector: ProfileSelector? = null
    ) : Outcome(user)

    class Failure(exception: GVPClientException) : Outcome(null, exception)

    class Empty : Outcome(null)

    class Cancelled : Outcome(null)

    class TitledMessage(
        exception: GVPClientException,
        val title: Int? = null,
        val message: String
    ) : Outcome(null, exception)

    /**
     * Unlike TitledMessage, the title here is required, and both title and message are Int values
     * rather than text.
     */
    class ResourceMessage(
        exception: GVPClientException,
        val title: Int,
        val message: Int,
        val url: String
    ) : Outcome(null, exception)

    class TextMessage(
        exception: GVPClientException,
        val message: String?
    ) : Outcome(null, exception)

    class ExceptionOnly(exception: GVPClientException) : Outcome(null, exception)
}
