/*
 * Models a content list as idle, a loaded page of items with a flag for whether more pages follow,
 * or a failed load carrying the client exception.
 */
package app.content2

import app.error.GVPClientException

sealed class ContentState<Item> {
    class Idle<Item : com.melvero.mca.gvpclient.model.interfaces.Item> : ContentState<Item>()
    data class ShowContents<Item : com.melvero.mca.gvpclient.model.interfaces.Item>(
        val items: List<Item>,
        val hasNextPage: Boolean,
    ) : ContentState<Item>()

    data class ShowError<Item : com.melvero.mca.gvpclient.model.interfaces.Item>(val exception: GVPClientException) :
        ContentState<Item>()
}
