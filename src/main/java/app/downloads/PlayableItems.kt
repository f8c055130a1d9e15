/*
 * Returns the first list item with the given id, or null.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.PlayableItem

fun List<PlayableItem>.findById(id: Long) = this.find { it.id == id }
