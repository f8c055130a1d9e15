/*
 * Defines the events a cover list reports to its listener; the one event so far carries the
 * clicked cover content and its breadcrumb.
 */
package app.livechannel.ui

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.CoverContent

sealed class CoverClickEvent(
    private val content: CoverContent,
    private val breadcrumb: Breadcrumb
) {

    data class OnItemClicked(
        val coverContent: CoverContent,
        val breadcrumb: Breadcrumb,
    ) : CoverClickEvent(coverContent, breadcrumb)
}
