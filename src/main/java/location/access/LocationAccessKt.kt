/*
 * Starts LocationAccessActivity from any Activity, building the Intent with the application
 * context and a bundle that marks an in-app launch with the given goal.
 */
package location.access

import android.app.Activity
import android.content.Intent
import app.LaunchState
import app.channel3.launchIntent
import com.melvero.mca.go.location.activities.LocationAccessActivity
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal

fun Activity.launch(locationAccessGoal: LocationAccessGoal) = launchIntent(
    Intent(this.applicationContext, LocationAccessActivity::class.java),
    LocationAccessActivity.createBundle(LaunchState.IN_APP, locationAccessGoal)
)
