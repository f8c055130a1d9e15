/*
 * Requests location access for the EPG goal from a controller in the activity's Koin scope,
 * supplying a lambda that yields the activity itself.
 */
package app.inject

import android.app.Activity
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import location.LocationAccessController
import org.koin.android.ext.android.getKoinScope

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun BaseActivity.requestLocationAccess() {
    this.getKoinScope().get<LocationAccessController>().requestAccess(LocationAccessGoal.EPG) { activityOf(this) }
}

/**
 * Only widens the static type to Activity; the object passed in is returned unchanged.
 */
@Suppress("NOTHING_TO_INLINE")
private inline fun activityOf(activity: BaseActivity): Activity = activity
