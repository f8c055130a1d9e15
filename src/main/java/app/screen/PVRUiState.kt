/*
 * Immutable PVR screen state: a cover plus its confirmable actions.
 */
package app.screen

import app.catalog4.ConfirmableAction
import com.melvero.mca.gvpclient.model.app.CoverContent

data class PVRUiState(
    val coverContent: CoverContent,
    val actionList: List<ConfirmableAction>
)
