/*
 * Contract for the three analytics events the profile screens report.
 */
package profile.select

import com.melvero.mca.gvpclient.model.app.Profile

interface ProfileAnalytics {
    fun trackAddProfile()
    fun trackUserProperties(profile: Profile)
    fun trackModifyProfiles()
}
