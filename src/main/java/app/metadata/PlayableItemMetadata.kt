/*
 * True only when the description is null or empty and both the actor and director lists are empty.
 */
package app.metadata

import com.melvero.mca.gvpclient.model.app.PlayableItem

fun PlayableItem.hasNoMetadata(): Boolean {
    return description.isNullOrEmpty() && actors.isEmpty() && directors.isEmpty()
}
