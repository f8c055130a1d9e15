/*
 * Sends profile-screen analytics through the AnalyticsGlobal given at construction. Each method
 * builds one event with AnalyticsEventBuilder, sets its event type and passes the built event to
 * track. No state is kept between calls, so the methods may be called in any order.
 */
package profile.select

import app.analytics2.AnalyticsGlobal
import analytics2.AnalyticsEventBuilder
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.Profile
import org.koin.core.component.KoinComponent

class ProfileAnalyticsTracker(private val analytics: AnalyticsGlobal) : ProfileAnalytics,
    KoinComponent {
    /**
     * Each method makes exactly one track call, so calling a method twice sends two events.
     */
    override fun trackAddProfile() {
        analytics.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PROFILES_ADD_PROFILE)
                .build()
        )
    }

    /**
     * The only event here tagged with a profile, through setUserProperties with the profile id.
     */
    override fun trackUserProperties(profile: Profile) {
        analytics.track(
            AnalyticsEventBuilder().setEventType(
                AnalyticsGlobalEventType.USER_PROPERTIES
            )
                .setUserProperties(
                    profileId = profile.id
                )
                .build()
        )
    }

    override fun trackModifyProfiles() {
        analytics.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PROFILES_MODIFY_PROFILES)
                .build()
        )
    }
}
