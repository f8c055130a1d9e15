/*
 * Binds a recording that is still running into a live-style cover: image, recording progress,
 * title, a "currently recording" time label, logo, PVR label, state icons and an options menu.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.showFilteredImage
import com.melvero.mca.gvpclient.model.app.toPVRRecording
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import app.channel3.setContentTitle
import app.channel3.setRecordingIcon
import app.channel3.setRecordingStateIcon
import ui.lineup.ItemAction
import app.resources.getStringWithParams

class RunningRecordingLegacyCoverLayout @JvmOverloads constructor(context: Context,
                                                              attrs: AttributeSet? = null,
                                                              defStyle: Int = 0
) : LiveLegacyCoverLayout(context, attrs, defStyle) {

    fun bindRunningRecording(recording: CoverContent, homeZoneStatus: HomeZoneStatus, width: Int, listener: ((ItemAction) -> Unit)?) {
        setOnClickCoverLayoutListener(listener)

        // Must run before the image load, which reads coverWidth and coverHeight.
        setSize(width)

        // Image
        coverImageView.loadImageItem(recording.image, coverWidth, coverHeight, recording.showFilteredImage())

        // Progress bar
        progressBar.showRecordingProgress(recording.toPVRRecording(), true)

        // The time text is set again to the "currently recording" string further down, so that
        // string is what stays shown.
        updateTimeLabel()

        setHomeBlockingShadow(recording.isHomeBlockingByHomeZoneStatus(homeZoneStatus))

        // Setting title
        titleTexView.setContentTitle(recording)

        // Setting time label
        timeTextView.text = getStringWithParams(R.string.pvr_currently_recording)
        // Made visible directly, because the time view may have been hidden by an earlier state.
        timeTextView.visibility=View.VISIBLE

        // Logo
        channelImageView.loadLogo(recording.logo)

        // Label
        labelView.setPVRInfo(recording)

        // Recording info icon
        protectImageView.setRecordingIcon(recording)
        // The protect icon and the state icon are set separately, one from each helper.
        recordingImageView.setRecordingStateIcon(recording)

        // Menu
        setBottomEndAction(ItemMenuAction.OPTIONS)
    }
}
