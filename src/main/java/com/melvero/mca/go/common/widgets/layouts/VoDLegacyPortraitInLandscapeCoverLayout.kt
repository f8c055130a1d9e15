/*
 * Shows a portrait poster inside a landscape VodCoverLayout cell, with logo, title, duration,
 * genres and commercial icon. bindCover resets the view first, and every step accepts a null
 * VoDItem. Clicks are taken only on the inner container and are forwarded only when the item is
 * non-null.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.channel3.setGenres
import app.channel3.setVodDuration
import app.channel3.setVodTitle
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import ui.lineup.VodClickListener

class VoDLegacyPortraitInLandscapeCoverLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): VodCoverLayout(context, attrs, defStyleAttr) {

    // region Util
    private fun notifyCoverClick(clickListener: VodClickListener?, item: VoDItem?, section: Int,
                                 analyticsContentType: AnalyticsContentType, view: View) {
        // A null item or null listener makes the click do nothing.
        item?.let { clickListener?.onVodClick(it, section, analyticsContentType) }
    }
    // endregion

    // region API
    fun bindCover(vodItem: VoDItem?, logoItem: LogoItem?, listener: VodClickListener?,
                  userRights: List<UserRight>?, position: Int, analyticsContentType: AnalyticsContentType) {
        // Resetting first clears a previous bind's content, which matters where branches below
        // leave a view untouched, such as the logo when there is no URL.
        reset()

        // The poster is 0.68 times the cover height wide, e.g. coverHeight 400 gives 272 by 400.
        movieCoverLayout.bindVoD(vodItem, (coverHeight * 0.68).toInt(), coverHeight)

        logoItem?.let {
            // A logo is set only when its URL is non-empty.
            if ((it.logoImageUrl?.length ?: 0) > 0) {
                logoImageView.setLogoImage(it)
            }
        }

        titleTexView.setVodTitle(vodItem)

        // A null item, a null duration or a duration of 0 hides the duration view.
        if ((vodItem?.duration ?: 0) > 0) {
            durationTexView.setVodDuration(vodItem)
        } else {
            durationTexView.visibility = View.GONE
        }

        genreTexView.setGenres(vodItem?.genres, 2)

        // Only the inner container takes clicks.
        containerLayout.setOnClickListener { notifyCoverClick(listener, vodItem, position, analyticsContentType, it) }

        commercializationIconView.bind(vodItem, userRights)
    }
    // endregion
}
