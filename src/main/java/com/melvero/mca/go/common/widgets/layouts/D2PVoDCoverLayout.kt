package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melvero.mca.go.R
import app.catalog6.VodItemListener
import app.channel3.setDurationInSeconds
import app.channel3.setFormattedText
import app.channel3.setVisibleOrGone
import app.ui.binding.LoadingBinding
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import download.state.bindStateIcon
import download.state.isActiveState
import download.state.isQueued

/**
 * Portrait VoD cover of the downloads list: the cover, title and duration of [VodCoverLayout]
 * with the item's download state (queued, progress, state icon) over it.
 */
class D2PVoDCoverLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : VodCoverLayout(context, attrs, defStyleAttr) {

    private val downloadBinding = LoadingBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(vodItem: PlayableItem, listener: VodItemListener?, position: Int, contentType: AnalyticsContentType) {
        // setSize ran first and gave the cover its height; the width follows the portrait ratio.
        movieCoverLayout.bindPlayable(vodItem, (coverHeight * 0.68).toInt(), coverHeight)
        titleTexView.setFormattedText(vodItem.title)
        durationTexView.setDurationInSeconds(vodItem.duration)

        listener?.let {
            setOnClickListener { _ -> it.onItemActionRequested(vodItem, position, contentType) }
            downloadBinding.image.setOnClickListener { _ -> it.onDownloadRequested(vodItem) }
        }
        setD2PView(vodItem)
    }

    /**
     * Shows the item's download state: queued, running with its progress, or its state icon, sized
     * as DoubleButtonLayout sizes its status icon.
     */
    fun setD2PView(vodItem: PlayableItem) {
        val downloadItemInfo = vodItem.downloadItemInfo
        val state = downloadItemInfo?.state ?: DownloadItemState.UNKNOWN.tag
        val isActive = state.isActiveState()
        with(downloadBinding) {
            secondaryProgressBar.setVisibleOrGone(state.isQueued())
            image.setVisibleOrGone(!state.isQueued())
            progressBar.setVisibleOrGone(!state.isQueued() && isActive)
            if (!state.isQueued()) {
                image.bindStateIcon(state, if (isActive) R.dimen.downloads_image else R.dimen.downloads_progress)
            }
            downloadItemInfo?.let { progressBar.progress = it.progressUpdating }
        }
    }
}
