/*
 * A FrameLayout card that shows a playable item as a landscape cover with logo, title, duration,
 * file size and download-state overlays. bind() is the entry point: it clears the previous
 * content, sizes and fills the views from the item, wires click callbacks to the listener, and
 * finally applies the download state. setD2PView() re-runs only the download-state step, so status
 * changes can be shown without rebinding the rest. Distributor and producer logos come from
 * repositories injected through Koin.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melvero.mca.go.R
import app.security.isNotEmpty
import app.ui.binding.LoadingBinding
import app.ui.binding.ProgramCardBinding2
import app.ui.binding.TitleOverlayBinding
import app.resources.getStringWithParams
import app.format.formatWithArgs
import utils.animateProgress
import app.channel3.makeVisible
import app.channel3.setVisibleOrGone
import app.channel3.setSmallTextSize
import app.channel3.setLargeTextSize
import app.channel3.setDurationInSeconds
import app.channel3.setFileSize
import app.channel3.setFormattedText
import app.download2.getErrorMessage
import app.catalog6.VodItemListener
import app.producer.CompanyProducerRepository
import distributor.DistributorRepository
import download.state.bindStateIcon
import download.state.isActiveState
import download.state.isFailed
import download.state.isLicenceValid
import download.state.isNotFinished
import download.state.isQueued

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.LandscapeCoverItem
import com.melvero.mca.gvpclient.model.type.isAVoD
import com.melvero.mca.gvpclient.model.type.isL7D
import com.melvero.mca.gvpclient.model.type.MovieType

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The constructor takes a non-null AttributeSet, so the view is built with attributes, as XML
 * inflation supplies.
 */
class D2PLandscapeCoverLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), KoinComponent {


    companion object {}

    /**
     * All three bindings are set once in init: the header holds the error overlay and the footer
     * holds the progress and state icon views.
     */
    private val binding: ProgramCardBinding2
    private val progressBinding: LoadingBinding
    private val errorCoverBinding: TitleOverlayBinding


    init {
        // Inflating with attachToRoot true adds the card's views as children of this FrameLayout.
        binding = ProgramCardBinding2.inflate(LayoutInflater.from(context), this, true)
        errorCoverBinding = binding.headerLayout
        progressBinding = binding.footerLayout
    }

    /**
     * Injected lazily, so each repository is resolved on first use in bindItem.
     */
    private val companyProducerRepository: CompanyProducerRepository by inject()
    private val distributorRepository: DistributorRepository by inject()


    /*Download state views (licence error, progress, error message)*/
    private fun updateDownloadState(downloadItemInfo: DownloadItemInfo?) {
        // When the info is present and isLicenceValid() returns true, the card shows the failed
        // icon at progress size, hides the progress bar and shows the content and error overlay
        // with the no-license text; null info always takes the other branch.
        if (downloadItemInfo != null && downloadItemInfo.isLicenceValid()) {
            progressBinding.image.bindStateIcon(DownloadItemState.FAILED.tag, R.dimen.downloads_progress)
            progressBinding.progressBar.setVisibleOrGone(false)
            binding.content.setVisibleOrGone(true)
            errorCoverBinding.container.setVisibleOrGone(true)
            errorCoverBinding.titleView.text = getStringWithParams(R.string.no_license)
        } else {
            // Null info falls back to the UNKNOWN tag so the icon and visibility helpers still
            // receive a state string.
            val state = downloadItemInfo?.state ?: DownloadItemState.UNKNOWN.tag
            updateDownloadIcon(state, state.isActiveState())
            // The content area shows only for failed or unfinished states.
            binding.content.setVisibleOrGone((state.isFailed() || state.isNotFinished()))

            // With null info the progress bar is not touched and keeps whatever value it last had.
            downloadItemInfo?.let {
                updateProgress(it.progressUpdating)
            }

            errorCoverBinding.container.setVisibleOrGone(state.isFailed())
            // A null errorStatus sets the overlay text to null, which clears it.
            errorCoverBinding.titleView.text = downloadItemInfo?.errorStatus?.getErrorMessage()

        }
    }


    private fun loadEditorialCover(item: EditorialItem, width: Int, height: Int) {
        resizeViews(width, height)
        binding.cover.loadEditorial(item, width, height)
    }

    private fun bindCover(vodItem: PlayableItem, width: Int) {
        // Height follows a 1.78 width-to-height ratio and is truncated; for example a width of 356
        // gives 356 / 1.78 = 200.
        val height = (width / 1.78).toInt()
        when {
            // An editorial image is preferred whenever its URL is non-empty; otherwise the
            // landscape cover is used.
            vodItem.editorialImageUrl.isNotEmpty() -> loadEditorialCover(vodItem, width, height)
            else -> loadLandscapeCover(vodItem, width, height)
        }
    }

    private fun loadLandscapeCover(item: LandscapeCoverItem, width: Int, height: Int) {
        resizeViews(width, height)
        binding.cover.loadLandscapeCover(item, width, height)
    }

    /*Update downloading icon and progress visibility*/
    private fun updateDownloadIcon(state: String, isProgressVisible: Boolean) {
        with(progressBinding) {
            contentLayout.makeVisible()
            // A queued item shows only the secondary progress bar, hiding both the state icon and
            // the main progress bar.
            if (state.isQueued()) {
                secondaryProgressBar.setVisibleOrGone(true)
                image.setVisibleOrGone(false)
                progressBar.setVisibleOrGone(false)
            } else {
                secondaryProgressBar.setVisibleOrGone(false)
                image.setVisibleOrGone(true)
                // The state icon takes the image size inside the running progress, and the progress
                // size when no progress shows.
                image.bindStateIcon(state, if (isProgressVisible) R.dimen.downloads_image else R.dimen.downloads_progress)
                progressBar.setVisibleOrGone(isProgressVisible)
            }
        }
    }


    private fun resizeViews(width: Int, height: Int) {
        with(binding) {
            // The cover's existing params are resized in place, so the size takes effect on its
            // next layout pass.
            cover.layoutParams.apply {
                this.width = width
                this.height = height
            }
            // The same size goes to the enclosing layout params, creating new ones when none are
            // set yet.
            layoutParams?.apply {
                this.width = width
                this.height = height
            } ?: run {
                layoutParams = ViewGroup.LayoutParams(width, height)
            }

            (channelLogo.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // Logo height is the constraint's height fraction of the cover height, and the top
                // and right margins are 20% of that; with a fraction of 0.25 and height 200 the
                // logo is 50 high with margins of 10.
                val scaleHeight = (matchConstraintPercentHeight * height).toInt()
                channelLogo.setHeight(scaleHeight)
                val channelMargin = (scaleHeight * 0.2).toInt()
                setMargins(0, channelMargin, channelMargin, 0)
            }
            (logo.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                val scaleHeight = (matchConstraintPercentHeight * height).toInt()
                logo.setHeight(scaleHeight)
                val logoMargin = (scaleHeight * 0.2).toInt()
                setMargins(0, logoMargin, logoMargin, 0)
            }

            // Text sizes are reapplied on every resize, so each bind sets them again.
            title.setSmallTextSize()
            subtitle.setLargeTextSize()
            duration.setLargeTextSize()
            time.setLargeTextSize()
        }

    }

    private fun bindItem(playableItem: PlayableItem, coverWidth: Int) {
        bindCover(playableItem, coverWidth)

        // L7D and AVoD items show the distributor's channel logo aligned to the end; all other
        // items show the producer logo. Only one logo is set per bind, and clear() has already
        // reset both.
        if (playableItem.commercializationType.isL7D() || playableItem.commercializationType.isAVoD()) {
            distributorRepository.getDistributor(playableItem.distributor?.title).apply {
                binding.channelLogo.loadChannel(this, true, ImageView.ScaleType.FIT_END)
            }
        } else {
            companyProducerRepository.findCompanyProducer(playableItem.providerId).let {
                binding.logo.setLogoImage(it)
            }
        }

        setTitle(playableItem)

        playableItem.duration.apply {
            binding.duration.setDurationInSeconds(this)
        }

        // File size is shown only when download info exists; otherwise the time view stays blank
        // from clear().
        playableItem.downloadItemInfo?.apply {
            binding.time.setFileSize(this.size)
        }
    }


    private fun updateProgress(progress: Int) {
        // A zero value is set directly so a reset jumps to empty; any other value is animated.
        if (progress == 0) {
            progressBinding.progressBar.progress = progress
        } else {
            progressBinding.progressBar.animateProgress(progress)
        }
    }

    private fun setTitle(vodItem: PlayableItem) {
        when (vodItem.movieType) {
            MovieType.MOVIE -> {
                with(binding.title) {
                    setFormattedText(vodItem.title)
                    setVisibleOrGone(true)
                }
                binding.subtitle.setVisibleOrGone(false)

            }
            MovieType.SERIES, MovieType.EPISODE -> {
                // The episode title is built from the format string with season number, episode
                // number and title, in that order.
                val epString = formatWithArgs(getStringWithParams(R.string.d2p_episode_format), vodItem.seasonNumber.toString(), vodItem.episodeNumber.toString(), vodItem.title)

                with(binding.title) {
                    setFormattedText(epString)
                    setVisibleOrGone(true)
                }
                // With an empty series title the subtitle's visibility is left as it was, though
                // its text is blank from clear().
                if (!vodItem.seriesTitle.isNullOrEmpty()) {
                    with(binding.subtitle) {
                        setVisibleOrGone(true)
                        setFormattedText("| ${vodItem.seriesTitle}")
                    }
                }
            }
            else -> {
                // For other movie types only the subtitle gets text; the title stays empty from
                // clear().
                binding.subtitle.setFormattedText("UNKNOWN")
            }
        }
    }

    /**
     * Resets images and text only; visibility and click listeners are reapplied by bind().
     */
    fun clear() {
        binding.cover.reset()
        binding.title.text = ""
        binding.subtitle.text = ""
        binding.duration.text = ""
        binding.time.text = ""

        binding.channelLogo.reset()
        binding.logo.reset()
    }

    fun bind(playableItem: PlayableItem, coverWidth: Int, listener: VodItemListener?, position: Int, contentType: AnalyticsContentType) {
        // Clearing first keeps a reused view from showing the previous item's text or images.
        clear()
        bindItem(playableItem, coverWidth)

        with(listener) {
            if (this != null) {
                this@D2PLandscapeCoverLayout.setOnClickListener {
                    onItemActionRequested(playableItem, position, contentType)
                }
                binding.image.setOnClickListener {
                    onDownloadRequested(playableItem)
                }
                // With download info and isLicenceValid() true, a content tap requests the item
                // action; in every other case, including null info, it requests playback.
                binding.content.setOnClickListener {
                    playableItem.downloadItemInfo?.apply {
                        if (isLicenceValid()) {
                            onItemActionRequested(playableItem, position, contentType)
                        } else {
                            onPlayRequested(playableItem)
                        }
                    } ?: run {
                        onPlayRequested(playableItem)
                    }
                }
            } else {
                // Removing the listeners keeps a reused view from calling callbacks set for a
                // previous item.
                this@D2PLandscapeCoverLayout.setOnClickListener(null)
                binding.image.setOnClickListener(null)
                binding.content.setOnClickListener(null)
            }
        }
        // The download state is applied last so its visibility choices take effect after the item
        // is bound.
        updateDownloadState(playableItem.downloadItemInfo)
    }

    /** Updates the view's download and protection status*/
    fun setD2PView(vodItem: PlayableItem) {
        updateDownloadState(vodItem.downloadItemInfo)
    }


}
