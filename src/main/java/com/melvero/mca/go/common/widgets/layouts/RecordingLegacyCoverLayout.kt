/*
 * Binds a recording to a cover card: a filtered or plain landscape image, a logo, a title, PVR
 * label, recording icons, resume progress and a bottom menu action. Clicks go to the listener
 * stored in onClickCoverLayoutListener.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.resumeTime
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isRecordingSeasonType
import com.melvero.mca.gvpclient.model.app.isRecordingType
import com.melvero.mca.gvpclient.model.app.showFilteredImage
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import app.channel3.isGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setDescription
import app.channel3.setContentTitle
import app.channel3.setRecordingIcon
import app.channel3.setRecordingStateIcon
import ui.lineup.ItemAction

class RecordingLegacyCoverLayout @JvmOverloads constructor(context: Context,
                                                              attrs: AttributeSet? = null,
                                                              defStyle: Int = 0
) : CoverLayout2(context, attrs, defStyle) {

    fun bind(recording: CoverContent, homeZoneStatus: HomeZoneStatus, width: Int, listener: ((ItemAction) -> Unit)?) {
        onClickCoverLayoutListener = listener

        showTextAndShadow()

        // Whether the image is drawn filtered depends on the recording itself.
        loadLandscapeImage(recording.image, width,recording.showFilteredImage())

        logoImageView.setLogoImage(recording.logo)
        shadowLogoView.makeVisible()

        // The home-zone blocking check runs again below to decide whether the description is
        // shown.
        setHomeBlockingShadow(recording.isHomeBlockingByHomeZoneStatus(homeZoneStatus))

        // Setting title
        titleTexView.setContentTitle(recording)

        // Set label
        labelView.setPVRInfo(recording)

        // Bottom
        if (labelView.isGone() && recording.isRecordingType &&
            !recording.isHomeBlockingByHomeZoneStatus(homeZoneStatus)
        ) {
            // Written only when no PVR label is shown, the item is a recording type, and it is not
            // blocked by the home zone; otherwise the description view is left as it was.
            descriptionTexView.setDescription(recording)
        }
        firstImageView.setRecordingIcon(recording)
        secondImageView.setRecordingStateIcon(recording)
        //Resume View
        setResume(recording)
        // Season-type recordings get no menu; all other recordings get the options menu.
        setBottomEndAction(if (!recording.isRecordingSeasonType) ItemMenuAction.OPTIONS else ItemMenuAction.NOTHING)
    }

    private fun setResume(recording: CoverContent) {
        // Progress uses recordingDuration for recording types and duration for the rest. For
        // example, resumeTime 600 with recordingDuration 1800 calls calculateProgress(600, 1800).
        // Without a resume time the bar is made invisible and keeps its space.
        if (recording.resumeTime > 0) {
            val duration = if (recording.isRecordingType) recording.recordingDuration else recording.duration
            calculateProgress(recording.resumeTime, duration)
        }else{
            resumeProgressBar.makeInvisible()
        }
    }
}
