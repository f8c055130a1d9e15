/*
 * Shows one item card with a cover image chosen by the image's orientation, an optional logo, a
 * resume progress bar, title and description texts, and overlay icons. Subclasses reach the child
 * views through the protected fields and fill them with the bind helpers. Callers size the card
 * with setSize, fill it, and call reset before reuse so nothing from a previous item stays
 * visible. Clicks on the card reach one lambda as ItemAction.OnItemClicked. Sizing only works
 * inside a RecyclerView, because applySize casts the layout params to RecyclerView.LayoutParams.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setSizeAndRelayout
import app.ui.binding.CoverLayoutBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.app.isPortrait
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import app.config2.GvpConfigFacade
import kotlin.math.roundToInt
import ui.lineup.ItemAction

open class CoverLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {}

    private var coverClickListener: ((ItemAction) -> Unit)? = null

    // View binding members as attributes
    private val binding = CoverLayoutBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Child views taken from the binding; they are protected and mutable so subclasses can fill or
     * replace them.
     */
    protected var landscapeCoverImageView: CoverImageView = binding.landscapeCoverImageView
    protected var portraitCoverImageView: CoverImageView = binding.portraitCoverImageView
    protected var topFirstImageView: ImageView = binding.imageBlock
    protected var topSecondImageView: ImageView = binding.imageFavourite
    protected var logoImageView: LogoImageView = binding.logoImageView
    protected var shadowLogoView: View = binding.shadowLogoView
    protected val resumeProgressBar: ProgramProgressBar = binding.resumeProgressBar
    protected var commercializationIconView: CommercializationIconView = binding.commercializationIconView
    protected var titleTexView: DecoratorTextView = binding.titleTextView
    protected var descriptionTexView: DecoratorTextView = binding.descriptionTextView
    protected var bottomFirstImageView: ImageView = binding.clockImageView
    protected var bottomSecondImageView: ImageView = binding.recordingImageView
    private val homeBlockingShadowView: View = binding.includedItem.homeBlockingShadowView
    private val homeBlockingImageView: AppCompatImageView = binding.includedItem.homeBlockingImageView

    /**
     * The cover height is the width divided by 1.78 and truncated, so width 320 loads a 320 by 179
     * image.
     */
    private fun bindLandscapeCover(coverImage: Image?, width: Int, showDrawableError: Boolean) {
        landscapeCoverImageView.setShowDrawableError(showDrawableError)
        landscapeCoverImageView.loadImageItem(coverImage, width, (width / 1.78).toInt())
    }

    /**
     * The portrait width is 0.68 of the height, truncated: height 179 gives 121. reset leaves this
     * view gone, unlike the landscape view, so it is made visible here.
     */
    private fun bindPortraitCover(coverImage: Image?, height: Int, showDrawableError: Boolean) {
        portraitCoverImageView.setShowDrawableError(showDrawableError)
        portraitCoverImageView.loadImageItem(coverImage, (height * 0.68).toInt(), height)
        portraitCoverImageView.makeVisible()
    }

    /**
     * Receives the listener captured when it was set, not the field; the clicked view is not used.
     */
    private fun notifyCoverClick(listener: ((ItemAction) -> Unit)?, view: View) {
        listener?.invoke(ItemAction.OnItemClicked)
    }

    protected fun hideOptionalViews() {
        descriptionTexView.makeGone()
        bottomFirstImageView.makeGone()
        bottomSecondImageView.makeGone()
    }

    /**
     * A null image or a non-portrait one goes to the landscape view. For a portrait image the
     * width is first turned into the card height, so width 320 gives height 179 and a 121 by 179
     * load.
     */
    protected fun bindCover(image: Image?, width: Int, showDrawableError: Boolean) {
        if (image?.isPortrait() == true) {
            bindPortraitCover(image, (width / 1.78).toInt(), showDrawableError)
        } else {
            bindLandscapeCover(image, width, showDrawableError)
        }
    }

    /**
     * A negative start or end means there is no timing, so the bar is hidden and 0 returned.
     * Otherwise elapsed is the current time minus start and duration is end minus start, both
     * narrowed to Int. For example, start 1000, end 5000 and current 3000 pass 2000 and 4000, and
     * the bar's own result is returned.
     */
    fun computeResumeProgress(startTime: Long, endTime: Long): Int {
        if (startTime < 0 || endTime < 0) {
            resumeProgressBar.makeInvisible()
            return 0
        }
        return resumeProgressBar.setProgressByTime((GvpConfigFacade.getCurrentTime() - startTime).toInt(), (endTime - startTime).toInt())
    }

    /**
     * Only the container width is set; the height goes straight to the logo and the landscape
     * cover. The logo height is the card height times the percent height in its constraint params,
     * truncated: 179 × 0.3 gives 53.
     */
    private fun applySize(width: Int, height: Int) {
        // Update main container size
        layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
            this.width = width
        }

        // Update logo size
        logoImageView.setHeight((height * (logoImageView.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight).toInt())

        // Update cover image size
        landscapeCoverImageView.setSize(width, height)

        // Update home blocking icon size
        val buttonSize = (width * 0.1f).roundToInt()
        // The home blocking icon is a square of a tenth of the width, rounded: width 320 gives 32.
        homeBlockingImageView.setSizeAndRelayout(buttonSize, buttonSize)
    }

    /**
     * A null logoInfo gives a null URL and takes the else branch, so the !! is reached only with a
     * non-null item. An empty URL also only hides the shadow and leaves the logo view as it is.
     */
    protected fun bindLogo(logoInfo: LogoItem?) {
        if (!logoInfo?.logoImageUrl.isNullOrEmpty()) {
            logoImageView.setLogoImage(logoInfo!!)
            shadowLogoView.makeVisible()
        } else {
            shadowLogoView.makeInvisible()
        }
    }

    /**
     * Drops the click listener, clears images and texts, hides overlays and the progress bar, and
     * restores the secondary text color. After this the card shows no trace of the previous item.
     */
    fun reset() {
        setOnClickCoverLayoutListener(null)

        portraitCoverImageView.reset()
        portraitCoverImageView.makeGone()

        landscapeCoverImageView.reset()

        topFirstImageView.makeGone()
        topSecondImageView.makeGone()

        logoImageView.reset()
        shadowLogoView.makeInvisible()

        resumeProgressBar.makeInvisible()

        commercializationIconView.hideIcon()

        titleTexView.text = ""
        descriptionTexView.text = ""
        descriptionTexView.setTextColor(descriptionTexView.resources.getColor(R.color.designSecondary, null))

        bottomFirstImageView.makeGone()
        bottomSecondImageView.makeGone()

        setHomeBlockingShadow(false)
    }

    /**
     * Hiding uses gone, so the shadow gives up its space in the layout.
     */
    protected fun setHomeBlockingShadow(show: Boolean) {
        if (show) {
            homeBlockingShadowView.makeVisible()
        } else {
            homeBlockingShadowView.makeGone()
        }
    }

    /**
     * The click handler captures this value, so passing null leaves a handler that does nothing
     * rather than removing it.
     */
    protected fun setOnClickCoverLayoutListener(listener: ((ItemAction) -> Unit)?) {
        coverClickListener = listener
        setOnClickListener { notifyCoverClick(listener, it) }
    }

    /**
     * The height passed on is width / 1.78 truncated: 320 gives 179.
     */
    fun setSize(width: Int) {
        applySize(width, (width / 1.78).toInt())
    }
}
