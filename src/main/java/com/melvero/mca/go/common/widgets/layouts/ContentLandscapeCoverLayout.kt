/*
 * Binds one CoverContent to a landscape cover card. bindContent sizes the card and sets its click
 * listener. It then swaps a live channel for its current on-now schedule entry and passes the
 * resulting item through private helpers. Those helpers fill the image, logo, progress bar, title,
 * description line and bottom recording icons on views inherited from CoverLayout. The
 * home-blocking shadow is the one step that reads the content as passed in rather than the swapped
 * item.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import app.analytics2.Breadcrumb
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setAiringStateText
import app.channel3.setContentTitle
import app.channel3.setLiveLabel
import app.channel3.setRecordingIcon
import app.channel3.setRecordingStateIcon
import app.channel3.setRecordingStatus
import app.channel3.setReleaseDate
import app.channel3.setSeasonsCount
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.getOnNowSchedule
import com.melvero.mca.gvpclient.model.app.isEpisodeType
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isL7D
import com.melvero.mca.gvpclient.model.app.isLive
import com.melvero.mca.gvpclient.model.app.isLiveChannelType
import com.melvero.mca.gvpclient.model.app.isLiveSeriesType
import com.melvero.mca.gvpclient.model.app.isMovieType
import com.melvero.mca.gvpclient.model.app.isRecordingSeriesType
import com.melvero.mca.gvpclient.model.app.isRecordingType
import com.melvero.mca.gvpclient.model.app.isSeasonType
import com.melvero.mca.gvpclient.model.app.isSeriesType
import com.melvero.mca.gvpclient.model.app.toPVRRecording
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.isOnGoing
import ui.lineup.ItemAction
import org.koin.core.component.KoinComponent

class ContentLandscapeCoverLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoverLayout(context, attrs, defStyleAttr), KoinComponent {
    /**
     * Live items take their progress from their start and end times. Otherwise, only a recording
     * whose state is ongoing gets recording progress. Any other content makes no progress-bar call
     * here.
     */
    private fun setTimeline(coverContent: CoverContent) {
        if (coverContent.isLive) {
            computeResumeProgress(coverContent.startTime, coverContent.endTime)
        } else if (coverContent.recordingState.isOnGoing()) {
            setRecordingProgress(coverContent)
        }
    }

    /**
     * Converts the cover into a PVR recording so the progress bar can draw how far the recording
     * has got.
     */
    private fun setRecordingProgress(coverContent: CoverContent) {
        resumeProgressBar.showRecordingProgress(coverContent.toPVRRecording(), true)
    }

    /**
     * The first slot always gets the recording icon and the second gets the recording-state icon.
     */
    private fun setBottomIcons(coverContent: CoverContent) {
        setBottomPrimaryIcon(coverContent)
        setBottomSecondIcon(coverContent)
    }

    private fun setBottomPrimaryIcon(coverContent: CoverContent) {
        bottomFirstImageView.setRecordingIcon(coverContent)
    }

    private fun setBottomSecondIcon(coverContent: CoverContent) {
        bottomSecondImageView.setRecordingStateIcon(coverContent)
    }

    private fun setLogo(coverContent: CoverContent) {
        bindLogo(coverContent.logo)
    }

    /**
     * When isVisible is false, only the optional views are hidden and nothing else runs. A null
     * coverContent changes nothing. The first matching check wins, in this order: live, live
     * series, L7D, recording, recording series. An item that is both live and L7D therefore shows
     * airing-state text. Items that match none of these get empty text, but the view is still made
     * visible.
     */
    private fun updateSecondaryInfo(coverContent: CoverContent?, isVisible: Boolean = true) {
        if (!isVisible) {
            hideOptionalViews()
            return
        }

        coverContent?.let {
            if (it.isLive) {
                descriptionTexView.setAiringStateText(it)
            } else if (it.isLiveSeriesType) {
                descriptionTexView.setLiveLabel()
            } else if (it.isL7D) {
                descriptionTexView.setReleaseDate(it.releaseDate, 0)
            } else if (it.isRecordingType) {
                descriptionTexView.setRecordingStatus(it)
            } else if (it.isRecordingSeriesType) {
                descriptionTexView.setSeasonsCount(it)
            } else {
                descriptionTexView.setText("")
            }
            descriptionTexView.makeVisible()
        }
    }

    /**
     * When isVisible is false, only the title view is hidden. A null coverContent leaves the title
     * untouched. Only the listed content kinds get a real title. Any other kind gets an empty
     * title that is still shown.
     */
    private fun updateTitle(coverContent: CoverContent?, isVisible: Boolean) {
        if (!isVisible) {
            titleTexView.makeGone()
            return
        }

        coverContent?.let {
            titleTexView.apply {
                if (
                    it.isLive ||
                    it.isL7D ||
                    it.isMovieType ||
                    it.isSeriesType ||
                    it.isEpisodeType ||
                    it.isSeasonType ||
                    it.isRecordingType ||
                    it.isRecordingSeriesType
                ) {
                    setContentTitle(it)
                } else {
                    this.text = ""
                }
            }.makeVisible()
        }

    }

    /**
     * isTitleVisible defaults to false and isSecondaryInfoVisible defaults to true. coverWidth is
     * used both to size the card and to load the image.
     */
    fun bindContent(
        content: CoverContent,
        homeZoneStatus: HomeZoneStatus,
        isTitleVisible: Boolean = false,
        isSecondaryInfoVisible: Boolean = true,
        coverWidth: Int,
        breadcrumb: Breadcrumb,
        onClickAction: ((action: ItemAction?) -> Unit)?
    ) {
        setSize(coverWidth)
        setOnClickCoverLayoutListener(onClickAction)

        // Live channels are shown through their current on-now schedule entry
        val liveStationCatchUpCover =
            if (content.isLiveChannelType) content.getOnNowSchedule()
            else content

        // A live channel with no on-now schedule entry gets a cleared cover, as in
        // ContentLandscape2PlayCoverLayout, and keeps its click listener.
        if (liveStationCatchUpCover == null) {
            reset()
            setOnClickCoverLayoutListener(onClickAction)
        }

        liveStationCatchUpCover?.run {
            // Loads the image at the card width with showDrawableError set to false.
            bindCover(
                image,
                coverWidth,
                showDrawableError = false
            )
        }

        liveStationCatchUpCover?.run {
            // This card never shows the top icons; both are hidden on every bind that has an item
            // to show.
            topFirstImageView.makeGone()
            topSecondImageView.makeGone()

            setLogo(this)
            setTimeline(this)
            commercializationIconView.setCommercializationInfo(this)

            updateTitle(this, isTitleVisible)
            updateSecondaryInfo(this, isSecondaryInfoVisible)

            setBottomIcons(this)
            // Uses the original content, not the on-now entry. For a live channel, blocking is
            // therefore decided by the channel itself and the given homeZoneStatus.
            setHomeBlockingShadow(content.isHomeBlockingByHomeZoneStatus(homeZoneStatus))
        }
    }
}
