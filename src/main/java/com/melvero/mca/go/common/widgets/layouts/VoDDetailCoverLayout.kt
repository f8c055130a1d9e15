/*
 * Fills a VOD detail header from a BFFItem: a subtitle, a commercial icon, the cover image with
 * optional background art, a logo or distributor channel logo, the title and a home-blocking
 * shadow. setCoverSize derives every size from the container width and stores the poster size that
 * bindCover then reads. bindImage calls setCoverSize before loading, so in bind those sizes are
 * fresh when the background art loads. The distributor repository is injected through Koin.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel3.isTablet
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setBffTitle
import app.channel3.setLiveLabel
import app.channel3.setReleaseDate
import app.channel3.setSizeAndRelayout
import app.homezone.isBlockedAtHome
import app.ui.binding.ChannelDetailBinding
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.bff.BFFImage
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.isLiveSeriesType
import com.melvero.mca.gvpclient.model.bff.isRecording
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import distributor.DistributorRepository
import kotlin.math.roundToInt
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VoDDetailCoverLayout(context: Context, attrs: AttributeSet):
    FrameLayout(context, attrs), KoinComponent {


    /**
     * Assigned in init through inflateBinding; every other method reads it and relies on that.
     */
    private lateinit var binding: ChannelDetailBinding
    private val distributorRepository by inject<DistributorRepository>()

    /**
     * Set by setCoverSize; imageWidth and imageHeight size the background art in bindCover.
     */
    private var coverWidth: Int = 0
    private var coverHeight: Int = 0
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    // region Companion
    companion object {
        const val MAX_LINES = 8
    }
    // endregion

    init {
        inflateBinding()
    }

    private fun inflateBinding() {
        binding = ChannelDetailBinding.inflate(LayoutInflater.from(context), this, true)

        // On tablets the title's text size is replaced by the text_size_2 dimension, applied in
        // pixels.
        if (context.isTablet()) {
            val textSize = context.resources.getDimensionPixelSize(R.dimen.text_size_2)
            binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
    }

    private fun bindCover(item: BFFItem, coverWidth: Int) {
        item.image?.let {
            bindImage(it, coverWidth)
            // Background art loads only for COVER or PORTRAIT_ART images; other types show just
            // the main cover, and a null image loads nothing.
            if (BFFImageType.fromString(it.type) == BFFImageType.COVER
                    || BFFImageType.fromString(it.type) == BFFImageType.PORTRAIT_ART) {
                binding.backgroundCover.apply {
                    // imageWidth and imageHeight were just set by bindImage via setCoverSize, so
                    // this call must come after it.
                    loadBffImage(it, imageWidth, imageHeight)
                    makeVisible()
                }
            }
        }
    }

    private fun bindImage(item: BFFImage, containerWidth: Int) {
        // For example, containerWidth 1080 gives height 606 (1080 / 1.78 = 606.7, truncated).
        val containerHeight = (containerWidth / 1.78).toInt()
        setCoverSize(containerWidth, containerHeight)

        val width = containerWidth
        val height = containerHeight

        binding.coverImage.loadBffImage(item, width, height)
    }

    // region API
    fun setCoverSize(containerWidth: Int, containerHeight: Int) {
        coverWidth = containerWidth
        coverHeight = containerHeight

        // The size is written into the existing layout params only when they exist.
        binding.container.layoutParams?.let {
            it.width = containerWidth
            it.height = containerHeight
        }

        binding.coverImage.setSize(coverWidth, coverHeight)

        // Logo and channel images take 20% of the cover height and 20% of that as top and end
        // margins: height 606 gives 121 and a margin of 24.
        val mediaLabelImageHeight = (coverHeight * 0.2).toInt()
        val margin = (mediaLabelImageHeight * 0.2).toInt()

        binding.logoImage.setHeight(mediaLabelImageHeight)
        (binding.logoImage.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, margin, margin, 0)

        binding.channelImage.setHeight(mediaLabelImageHeight)
        (binding.channelImage.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, margin, margin, 0)

        // Background art is 18% of the cover width on tablets and 26% elsewhere, with height =
        // width / 0.68: width 1080 on a phone gives 280 by 411.
        imageWidth = (if(DeviceUtils.isTablet()) (coverWidth * 0.18) else (coverWidth * 0.26)).toInt()
        imageHeight = (imageWidth / 0.68).toInt()

        // The home-blocking icon is square, 10% of the container width rounded, e.g. 108 for 1080.
        val iconSize = ((containerWidth * 0.1f)).roundToInt()

        binding.infoPanel.homeBlockingImageView.setSizeAndRelayout(iconSize, iconSize)
    }

    fun bind(item: BFFItem, coverWidth: Int, homeZoneStatus: HomeZoneStatus) {
        // Header
        if (item.isLiveSeriesType()) {
            binding.subtitleView.setLiveLabel()
        } else {
            val year = item.releaseDate?.toLong()
            if (year != null) {
                binding.subtitleView.setReleaseDate(year, 0)
            } else {
                binding.subtitleView.makeGone()
            }
        }

        binding.commercialIcon.setCommercializationInfo(item)

        // Background
        bindCover(item, coverWidth)

        // With no logo image URL, the channel logo is looked up from the distributor named by the
        // logo's title and the divider is shown; otherwise the logo image itself is shown. A null
        // logo changes neither view.
        item.logo?.let{
            val logoImageUrl = it.image?.url

            if (logoImageUrl.isNullOrEmpty()) {
                val channel = distributorRepository.getDistributor(it.title)

                binding.channelImage.loadChannel(channel, true, ImageView.ScaleType.FIT_END)
                binding.divider.makeVisible()
            }
            else {
                binding.logoImage.setLogoImage(it.image)
                binding.logoImage.makeVisible()
            }
        }

        binding.titleView.setBffTitle(item)
        // The shadow shows when isBlockedAtHome returns true for the home-zone status, the item's
        // home-blocked flag and whether it is a recording.
        setHomeBlockingShadow(isBlockedAtHome(homeZoneStatus, item.isHomeBlocked, item.isRecording()))
    }

    fun setHomeBlockingShadow(showShadow: Boolean) {
        val homeBlockingShadowView = binding.infoPanel.homeBlockingShadowView
        if (showShadow) {
            homeBlockingShadowView.makeVisible()
        } else {
            homeBlockingShadowView.makeGone()
        }
    }
    // endregion
}
