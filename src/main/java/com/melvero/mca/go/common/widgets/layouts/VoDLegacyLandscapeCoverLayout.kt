/*
 * Binds a VoDItem into a landscape cover built on CoverLayout2. bindCover chooses between an
 * editorial image, with text and shadow hidden, and a landscape image with a title and duration.
 * The click variants add a whole-view listener that passes the item, position and content type to
 * a VodClickListener. The height-based variant loads the cover by height and does not touch title,
 * description or the text shadow.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.channel3.makeVisible
import app.channel3.setVodDuration
import app.channel3.setVodTitle
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import ui.lineup.VodClickListener

class VoDLegacyLandscapeCoverLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0): CoverLayout2(context, attrs, defStyleAttr) {

    // region Util
    private fun notifyCoverClick(clickListener: VodClickListener?, item: VoDItem, section: Int,
                                 analyticsContentType: AnalyticsContentType, view: View) {
        // With a null listener a click does nothing.
        clickListener?.onVodClick(item, section, analyticsContentType)
    }

    private fun notifyCoverClickFromDetail(clickListener: VodClickListener?, item: VoDItem,
                                           section: Int, analyticsContentType: AnalyticsContentType, view: View) {
        clickListener?.onVodClick(item, section, analyticsContentType)
    }
    // endregion

    // region API
    fun bindCover(vodItem: VoDItem, logoItem: LogoItem?, width: Int, userRights: List<UserRight>?) {
        commercializationIconView.bind(vodItem, userRights)

        // A non-null editorial URL chooses the editorial layout even when it is empty.
        if (vodItem.editorialImageUrl != null) {
            hideTextAndShadow()
            loadEditorialItem(vodItem, width)
        } else {
            showTextAndShadow()
            loadLandscapeItem(vodItem, width)
            titleTexView.setVodTitle(vodItem)
            descriptionTexView.setVodDuration(vodItem)
        }

        logoImageView.setLogoImage(logoItem)
        shadowLogoView.makeVisible()
    }

    fun bindCoverWithClick(vodItem: VoDItem, logoItem: LogoItem?, coverWidth: Int,
                           listener: VodClickListener?, userRights: List<UserRight>?, position: Int,
                           contentType: AnalyticsContentType) {
        bindCover(vodItem, logoItem, coverWidth, userRights)
        // Replaces any earlier click listener on this layout; the position is passed on as the
        // click's section.
        setOnClickListener { notifyCoverClick(listener, vodItem, position, contentType, it) }
    }

    fun bindCoverByHeightWithClick(vodItem: VoDItem, logoItem: LogoItem?, coverHeight: Int,
                                   listener: VodClickListener?, userRights: List<UserRight>?,
                                   position: Int, contentType:
                                   AnalyticsContentType) {
        commercializationIconView.bind(vodItem, userRights)
        // Unlike bindCover, this does not set the title, duration or text-shadow visibility, so
        // they keep whatever state they already had.
        loadCoverItem(vodItem, coverHeight)
        logoImageView.setLogoImage(logoItem)
        shadowLogoView.makeVisible()
        setOnClickListener { notifyCoverClickFromDetail(listener, vodItem, position, contentType, it) }
    }
    // endregion
}
