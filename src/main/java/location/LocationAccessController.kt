/*
 * Declares how location access is requested for a goal, taking the activity lazily through a
 * provider that may return null.
 */
package location

import android.app.Activity
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal

interface LocationAccessController {

    suspend fun requestAccess(goal: LocationAccessGoal, getActivity: () -> Activity?)

    fun showAccessPrompt(
        goal: LocationAccessGoal,
        getActivity: () -> Activity?,
    )

    fun dismiss()

    fun stop()

    fun reset()
}
