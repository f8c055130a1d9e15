/*
 * Turns any event into one fixed profile-creation interaction event. The incoming event is never
 * read, so every call yields the same name and parameters.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

class AddProfileTracker : AnalyticsEventMapper {

    private fun profileAddParams(): Map<String, Any?> =
        mutableMapOf(
            PARAM_EVENT_NAME to EVENT_NAME,
            PARAM_EVENT_CATEGORY to REGISTER_PROFILE_OPTION,
            PARAM_EVENT_ACTION to PROFILE_CREATED_ACTION
        )

    /**
     * The event name and the eventCategory parameter share the interaccion constant, while the
     * eventName parameter carries addprofile.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        listOf(
            AnalyticsEventData(
                eventName = REGISTER_PROFILE_OPTION,
                params = profileAddParams()
            )
        )

    private companion object {
        private const val PARAM_EVENT_NAME = "eventName"
        private const val PARAM_EVENT_CATEGORY = "eventCategory"
        private const val PARAM_EVENT_ACTION = "eventAction"
        private const val REGISTER_PROFILE_OPTION = "interaccion"
        private const val PROFILE_CREATED_ACTION = "addnewprofile"
        private const val EVENT_NAME = "addprofile"
    }
}
