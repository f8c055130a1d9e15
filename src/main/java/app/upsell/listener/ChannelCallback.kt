package app.upsell.listener

import com.melvero.mca.gvpclient.model.app.Link
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

/**
 * What ChannelLoader found for a channel: exactly one of these is called per load.
 */
interface ChannelCallback {

    /** The channel has links; parent is the channel they belong to. */
    fun onChannelLoaded(parent: QuadezoChannel, links: List<Link>)

    /** The channel has no links; items are its contents, unfiltered by the user's subscriptions. */
    fun onUpsellGenericSuccess(items: List<QuadezoGenericCatalogItem>)

    fun onLoadFailed()
}
