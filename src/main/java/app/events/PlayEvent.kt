/*
 * Bundles a playable item, a launch-disabling flag and its breadcrumb.
 */
package app.events

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.PlayableItem

data class PlayEvent(
    val item: PlayableItem,
    val disableLaunch: Boolean,
    val breadcrumb: Breadcrumb
)
