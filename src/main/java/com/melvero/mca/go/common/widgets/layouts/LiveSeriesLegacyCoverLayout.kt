package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.interfaces.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import app.channel3.setLiveLabel
import app.channel3.setLiveSeriesTitle
import ui.lineup.LiveSeriesClickListener

/**
 * This view represents a live series item in a list.
 * It can show cover, title, channel logo and non-subscribed overlay.
 */
class LiveSeriesLegacyCoverLayout @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyle: Int = 0
) : CoverLayout2(context, attrs, defStyle) {

    /**
     * Binds a live series to generate the cover.
     *
     * @param liveSeries series to bind.
     * @param width cover width
     * @param homeZoneStatus channel zone status
     * @param listener click listener
     * @param userRights list of user rights to check access
     * @param position position in list
     * @param contentType analytics content type
     */
     fun bind(
        liveSeries: LiveSeries?,
        channelItem: ChannelItem?,
        homeZoneStatus: HomeZoneStatus,
        width: Int,
        listener: LiveSeriesClickListener?,
        userRights: List<UserRight>?,
        position: Int,
        contentType: AnalyticsContentType?
    ) {

        // The cover is bound first so the home-blocking shadow is applied over it.
        bindSeriesCover(liveSeries, channelItem, width, userRights)

        setHomeBlockingShadow(channelItem.isHomeBlockingByHomeZoneStatus(homeZoneStatus))

        // A null listener still leaves the view clickable, but a click then does nothing.
        setOnClickListener { view -> notifySeriesClick(listener, liveSeries, position, contentType, view) }
    }

    /**
     * The icon is bound before the branch, so it shows whichever layout follows.
     */
    private fun bindSeriesCover(liveSeries: LiveSeries?, channelItem: ChannelItem?, coverWidth: Int, userRights: List<UserRight>?) {
        commercializationIconView.bind(liveSeries, userRights)

        // A null series or an empty editorial URL picks the video frame with title and live label;
        // otherwise the editorial image alone is shown, without text or shadow.
        if (liveSeries?.editorialImageUrl.isNullOrEmpty()) {

            showTextAndShadow()

            liveSeries?.let {
                // Load image
                loadVideoFrame(it as VideoFrameItem, coverWidth)
                //Text
                titleTexView.setLiveSeriesTitle(it)
            }
            descriptionTexView.setLiveLabel()

        } else {

            hideTextAndShadow()
            // Load editorial image
            loadEditorialItem(liveSeries as EditorialItem, coverWidth)
        }

        // Show channel logo
        setChannelLogo(channelItem)
    }

    private fun notifySeriesClick(listener: LiveSeriesClickListener?, liveSeries: LiveSeries?, position: Int, contentType: AnalyticsContentType?, v: View) {
        liveSeries?.let { listener?.onLiveSeriesClick(it, position, contentType) }
    }
}
