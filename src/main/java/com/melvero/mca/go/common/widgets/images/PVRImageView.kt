/*
 * Image view that shows a recording or conflict icon for a scheduled recording, or hides itself
 * with GONE when there is nothing to show. Each setter both picks the drawable and sets
 * visibility, so the same view can be rebound to another schedule.
 */
package com.melvero.mca.go.common.widgets.images

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.melvero.mca.go.R

import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule

class PVRImageView : ImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A null live schedule hides the view; otherwise the decision goes to its PVR schedule, which
     * may itself be null.
     */
    fun setRecordingImage(schedule: LiveSchedule?) {
        if (schedule != null) {
            setRecordingImage(schedule.pvrSchedule)
        } else {
            visibility = ImageView.GONE
        }
    }

    /**
     * Series recordings get the series icon, single recordings the plain recording icon.
     */
    fun setRecordingImage(pvrSchedule: PVRRecordingSchedule?) {
        if (pvrSchedule == null) {
            visibility = ImageView.GONE
        } else if (pvrSchedule.isEntireSeries) {
            setImageResource(R.drawable.ic_series_recording)
            visibility = ImageView.VISIBLE
        } else {
            setImageResource(R.drawable.ic_recording)
            visibility = ImageView.VISIBLE
        }
    }

    /**
     * Only a conflicted schedule shows the warning icon.
     */
    fun setConflictedImage(pvrSchedule: PVRRecordingSchedule?) {

        if (pvrSchedule == null || !pvrSchedule.conflicted) {
            visibility = ImageView.GONE
        } else {
            setImageResource(R.drawable.ic_warning)
            visibility = ImageView.VISIBLE
        }
    }
}
