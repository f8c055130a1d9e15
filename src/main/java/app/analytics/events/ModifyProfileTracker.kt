/*
 * Turns any event into one fixed profile-modification interaction event. Nothing from the incoming
 * event is read, so the result never varies between calls.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

class ModifyProfileTracker : AnalyticsEventMapper {

    private fun profileModifyParams(): Map<String, Any?> =
        mutableMapOf(
            PARAM_EVENT_NAME to EVENT_NAME,
            PARAM_EVENT_CATEGORY to MODIFY_PROFILE_OPTION,
            PARAM_EVENT_ACTION to PROFILE_MODIFIED_ACTION
        )

    /**
     * The event name and the eventCategory parameter share the interaccion constant, while the
     * eventName parameter carries modifyprofile and eventAction carries modifyingprofiles.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        listOf(
            AnalyticsEventData(
                eventName = MODIFY_PROFILE_OPTION,
                params = profileModifyParams()
            )
        )

    private companion object {
        private const val PARAM_EVENT_NAME = "eventName"
        private const val PARAM_EVENT_CATEGORY = "eventCategory"
        private const val PARAM_EVENT_ACTION = "eventAction"
        private const val MODIFY_PROFILE_OPTION = "interaccion"
        private const val PROFILE_MODIFIED_ACTION = "modifyingprofiles"
        private const val EVENT_NAME = "modifyprofile"
    }
}
