/*
 * Outcome of profile initialization: Selected may carry a selector to show, while Failure and
 * Error each wrap a GVPClientException.
 */
package app.profiles2

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.ProfileSelector

sealed class ProfileSelectionResult {
    class Selected(
        val selector: ProfileSelector? = null
    ): ProfileSelectionResult()

    class Failure(
        val exception: GVPClientException
    ): ProfileSelectionResult()

    class Error(
        val exception: GVPClientException
    ): ProfileSelectionResult()
}
