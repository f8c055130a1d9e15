/*
 * Contract for a listener of session changes: it names its subscriber kind, reports whether data
 * collection is on, and receives session ids wrapped in SessionDetails.
 */
package session

interface SessionSubscriber {

    enum class SubscriberType {
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI
    }

    data class SessionDetails(
        val sessionId: String
    )

    val subscriberType: SubscriberType
    fun isDataCollectionEnabled(): Boolean
    fun onSessionChanged(sessionDetails: SessionDetails)
}
