/*
 * Fills the inherited cover views with one CoverContent item. bind sets the size and the click
 * handler, then replaces a live-channel item with its on-now schedule; when no cover content
 * results, the cover is reset. Otherwise a fixed series of steps draws the image, hides the top
 * icons, and sets the logo, play icon, progress bar, commercialization info, title, secondary
 * text, bottom icons and options action. The home-blocking shadow is decided from the item passed
 * in, not from the replacement schedule.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import app.channel3.setContentTitle as bindTitle
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setAiringStateText
import app.channel3.setLiveLabel
import app.channel3.setRecordingIcon
import app.channel3.setRecordingStateIcon
import app.channel3.setReleaseDate
import app.channel3.setEpisodeInfo
import app.channel3.setSeasonsCount
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.app.getOnNowSchedule
import com.melvero.mca.gvpclient.model.app.resumeTime
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isL7D
import com.melvero.mca.gvpclient.model.app.isLive
import com.melvero.mca.gvpclient.model.app.isLiveChannelType
import com.melvero.mca.gvpclient.model.app.isLiveSeriesType
import com.melvero.mca.gvpclient.model.app.isRecordingSeriesType
import com.melvero.mca.gvpclient.model.app.isRecordingType
import com.melvero.mca.gvpclient.model.app.toPVRRecording
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.isOnGoing
import org.koin.core.component.KoinComponent
import ui.lineup.ItemAction

class ContentLandscape2PlayCoverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ExtendedCoverLayout(context, attrs, defStyle), KoinComponent {

    //region Secondary information
    private fun setSecondaryInfo(coverContent: CoverContent, showInfo: Boolean) {
        // The first matching case wins, so live content gets its airing state before the series,
        // L7D and recording checks are made. Unmatched content gets empty text while the view is
        // still made visible.
        if (!showInfo) {
            hideOptionalViews()
        } else {
            when {
                coverContent.isLive       -> descriptionTexView.setAiringStateText(coverContent)
                coverContent.isLiveSeriesType -> descriptionTexView.setLiveLabel()
                coverContent.isL7D        -> descriptionTexView.setReleaseDate(coverContent.releaseDate, 0)
                coverContent.isRecordingType  -> descriptionTexView.setEpisodeInfo(coverContent)
                coverContent.isRecordingSeriesType -> descriptionTexView.setSeasonsCount(coverContent)
                else                       -> descriptionTexView.text = ""
            }
            descriptionTexView.makeVisible()
        }
    }
    //endregion

    //region Bottom icons
    private fun setBottomIcons(coverContent: CoverContent) {
        setBottomPrimaryIcon(coverContent)
        setBottomSecondIcon(coverContent)
    }

    private fun setBottomPrimaryIcon(coverContent: CoverContent) {
        // The first bottom icon shows the recording icon for the content; the second shows its
        // recording state.
        bottomFirstImageView.setRecordingIcon(coverContent)
    }

    private fun setBottomSecondIcon(coverContent: CoverContent) {
        bottomSecondImageView.setRecordingStateIcon(coverContent)
    }

    private fun setBottomActionOptions() {
        // Every cover from this layout gets the options menu as its bottom end action.
        setBottomEndAction(ItemMenuAction.OPTIONS)
    }
    //endregion

    //region Content title elements
    private fun setContentTitle(coverContent: CoverContent) {
        titleTexView.apply {
            bindTitle(coverContent)
            makeVisible()
        }
    }
    //endregion

    //region Resume progress
    private fun setTimeLine(coverContent: CoverContent) {
        // Live content comes first, then recordings still in progress, then any saved resume
        // point. makeInvisible keeps the bar's space in the layout while hiding it.
        when {
            coverContent.isLive         -> setLiveProgress(coverContent)
            coverContent.recordingState.isOnGoing() -> setRecordingProgress(coverContent)
            coverContent.resumeTime > 0 -> setProgressBar(coverContent.resumeTime,
                    if (coverContent.isRecordingType) coverContent.recordingDuration else coverContent.duration)
            else                         -> resumeProgressBar.makeInvisible()
        }
    }

    private fun setLiveProgress(coverContent: CoverContent) {
        // Live progress is drawn only while the programme is ON_NOW, from its start and end times;
        // every other airing state hides the bar.
        when(coverContent.airingState) {
            LiveSchedule.LiveProgramAiringState.ON_NOW -> computeResumeProgress(coverContent.startTime, coverContent.endTime)
            else -> resumeProgressBar.makeInvisible()
        }
    }

    private fun setRecordingProgress(coverContent: CoverContent) {
        resumeProgressBar.showRecordingProgress(coverContent.toPVRRecording(), true)
    }
    //endregion

    //region Playable
    private fun setPlayable(coverContent: CoverContent) {
        when {
            coverContent.isPlayVisible -> playImageView.makeVisible()
            else                       -> playImageView.makeGone()
        }
    }
    //endregion

    //region Logo
    private fun setLogo(coverContent: CoverContent) {
        bindLogo(coverContent.logo)
    }
    //endregion

    //region Bind
    fun bind(content: CoverContent,
             homeZoneStatus: HomeZoneStatus,
             showInfo: Boolean,
             coverSize: Int,
             onClickCover: (ItemAction) -> Unit) {

        // These run before the null check, so even a cover that ends in reset keeps its size and
        // click handler.
        setSize(coverSize)
        setOnClickCoverLayoutListener(onClickCover)

        val coverContent = when {
            // A live channel is drawn from its on-now schedule. When there is none the result is
            // null and the cover is reset.
            content.isLiveChannelType -> content.getOnNowSchedule()
            else                       -> content
        }

        coverContent?.also {
            bindCover(it.image, coverSize, false)
            topFirstImageView.makeGone()
            topSecondImageView.makeGone()
            setLogo(it)
            setPlayable(it)
            setTimeLine(it)
            commercializationIconView.setCommercializationInfo(it)
            setContentTitle(it)
            setSecondaryInfo(it, showInfo)
            setBottomIcons(it)
            setBottomActionOptions()
            // Uses the item passed in, not the on-now schedule, to decide whether to shade the
            // cover for the given home zone status.
            setHomeBlockingShadow(content.isHomeBlockingByHomeZoneStatus(homeZoneStatus))
        } ?: reset()

    }
    //endregion
}
