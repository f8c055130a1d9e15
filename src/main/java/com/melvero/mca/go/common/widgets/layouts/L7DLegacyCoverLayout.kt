/*
 * Binds L7D items and generic catalog items into a cover inherited from CoverLayout2. Both public
 * bind methods go through bindCoverItem, which checks whether editorialImageUrl is null. If it is,
 * the cover shows a video frame with title and release date; otherwise it shows the editorial
 * image with text and shadow hidden, and the logo is set last in both cases. bindL7DItem also
 * derives the logo from the channel and applies the home-blocking shadow, while bindGenericItem
 * takes the logo directly and leaves the shadow alone.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import app.channel3.setL7DReleaseDate
import app.channel3.setL7DTitle
import ui.lineup.L7DClickListener
import ui.lineup.VodClickListener
import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.interfaces.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.interfaces.toLogoItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

/**
 * Legacy cover layout for L7D items.
 */
class L7DLegacyCoverLayout @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0)// base view constructor
    : CoverLayout2(context, set, defStyleAttr) {
    /**
     * Each branch casts the item to VideoFrameItem or EditorialItem; an item that does not
     * implement the chosen interface fails with ClassCastException.
     */
    private fun bindCoverItem(l7dItem: L7DItem, logoItem: LogoItem?, width: Int,
                              userRights: MutableList<UserRight>?) {

        // The commercialization icon is bound before the branch, so it is set for both kinds of
        // item; userRights is passed through unchanged, including null.
        commercializationIconView.bind(l7dItem, userRights)
        //show cover title, release date and shadow when item has no editorial image
        if (l7dItem.editorialImageUrl == null) {
            showTextAndShadow()
            loadVideoFrame(l7dItem as VideoFrameItem, width)
            titleTexView.setL7DTitle(l7dItem)
            descriptionTexView.setL7DReleaseDate(l7dItem)
        } else {
            //hide title & shadow when it's an editorial item
            hideTextAndShadow()
            loadEditorialItem(l7dItem as EditorialItem, width)
        }

        setLogo(logoItem)
    }

    /**
     * Bind function used for on demand L7D items
     */
    fun bindL7DItem(l7DItem: L7DItem, channelItem: ChannelItem?,
                    homeZoneStatus: HomeZoneStatus, coverWidth: Int,
                    listener: L7DClickListener?, userRights: MutableList<UserRight>?, position: Int,
                    breadcrumb: Breadcrumb) {

        // A null channelItem gives a null logo, which is passed on to setLogo.
        val logo = channelItem?.toLogoItem()
        bindCoverItem(l7DItem, logo, coverWidth, userRights)

        // The handler is installed even when listener is null, in which case a tap does nothing;
        // position and breadcrumb are captured at bind time.
        this.setOnClickListener { listener?.onItemClick(l7DItem, position, breadcrumb.contentType) }

        // isHomeBlockingByHomeZoneStatus is called on the nullable channelItem, and its result
        // decides the shadow.
        setHomeBlockingShadow(channelItem.isHomeBlockingByHomeZoneStatus(homeZoneStatus))

    }

    /**
     * Bind function used for generic catalog items
     */
    fun bindGenericItem(genericCatalogItem: QuadezoGenericCatalogItem, logoItem: LogoItem?, coverWidth: Int,
                        listener: VodClickListener?, userRights: MutableList<UserRight>?, position: Int,
                        breadcrumb: Breadcrumb) {

        // QuadezoGenericCatalogItem is accepted by bindCoverItem, so it is an L7DItem, and the
        // same image and text rules apply to it.
        bindCoverItem(genericCatalogItem, logoItem, coverWidth, userRights)
        this.setOnClickListener { listener?.onVodClick(genericCatalogItem, position, breadcrumb.contentType) }
    }
}
