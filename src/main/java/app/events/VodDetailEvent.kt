/*
 * Builds a VoD detail analytics event from either a VoDItem or an L7DItem through a private
 * primary constructor. The item type is mapped from the movie type, and section, page, position,
 * content type and origin are copied from the breadcrumb at construction.
 */
package app.events

import app.analytics2.Breadcrumb
import app.breadcrumb.model.ContentSource
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromMovieType

class VodDetailEvent private constructor(
    val id: Long,
    val title: String,
    val itemType: ItemType,
    val distributor: String?,
    breadcrumb: Breadcrumb,
    ) : BaseEvent(breadcrumb.eventType)
{
    var section: String? = breadcrumb.trackId
        private set
    var page: String? = breadcrumb.uxReference
        private set
    /**
     * Falls back to 0 when the breadcrumb has no item list or no position.
     */
    var position: Int = breadcrumb.itemList?.position ?: 0
        private set
    var contentType: AnalyticsContentType? = breadcrumb.contentType
        private set
    /**
     * detailTitle starts null and isLoaded starts false; their private setters let only this class
     * change them.
     */
    var detailTitle: String? = null
        private set
    var isLoaded: Boolean = false
        private set
    var status: ContentSource = breadcrumb.originAccess
        private set

    /**
     * Here a null VoD distributor becomes an empty string, while the L7D constructor passes its
     * distributor through unchanged.
     */
    constructor(
        vodItem: VoDItem,
        breadcrumb: Breadcrumb
    ) : this(
        id = vodItem.id,
        title = vodItem.title,
        itemType = itemTypeFromMovieType(vodItem.movieType),
        distributor = vodItem.distributor.orEmpty(),
        breadcrumb = breadcrumb
    )

    constructor(
        l7DItem: L7DItem,
        breadcrumb: Breadcrumb
    ) : this(
        id = l7DItem.id,
        title = l7DItem.title,
        itemType = itemTypeFromMovieType(l7DItem.movieType),
        distributor = l7DItem.distributor,
        breadcrumb = breadcrumb
    )
}
