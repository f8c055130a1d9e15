/*
 * Builds a program item card like CoverLayout but from a different binding. It adds a play overlay
 * icon, a bottom end action icon and a progress setter that takes ready values. Subclasses fill
 * the protected child views through the bind helpers, and callers size the card with setSize and
 * call reset before reuse. Two kinds of click reach the one stored lambda. A click on the card
 * sends ItemAction.OnItemClicked, and a click on the bottom end icon sends an options or delete
 * action chosen by the ItemMenuAction last set. Sizing requires RecyclerView layout params.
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
import app.channel3.setActionIcon
import app.channel3.setSizeAndRelayout
import app.ui.binding.ProgramItemBinding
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
import util.log.PayTvLog

open class ExtendedCoverLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {}

    /**
     * The bottom end icon reads this field at click time, so it always uses the listener set most
     * recently.
     */
    private var coverClickListener: ((ItemAction) -> Unit)? = null

    // View binding members as attributes
    private val binding = ProgramItemBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Child views from the binding, exposed as protected so subclasses can bind item data into
     * them.
     */
    protected var landscapeCoverImageView: CoverImageView = binding.backgroundCover
    protected var portraitCoverImageView: CoverImageView = binding.coverImage
    protected var topFirstImageView: ImageView = binding.posterImage
    protected var topSecondImageView: ImageView = binding.favoriteIcon
    protected var logoImageView: LogoImageView = binding.logoImage
    protected var shadowLogoView: View = binding.divider
    protected var playImageView: ImageView = binding.overlayIcon
    protected val resumeProgressBar: ProgramProgressBar = binding.progressBar
    protected var commercializationIconView: CommercializationIconView = binding.commercializationIcon
    protected var titleTexView: DecoratorTextView = binding.titleText
    protected var descriptionTexView: DecoratorTextView = binding.subtitleText
    protected var bottomFirstImageView: ImageView = binding.thumbnailIcon
    protected var bottomSecondImageView: ImageView = binding.liveBadge
    private var bottomEndImageView: ImageView = binding.rightIcon
    private val homeBlockingShadowView: View = binding.includedItem.imageContainer
    private val homeBlockingImageView: AppCompatImageView = binding.includedItem.imageView

    /**
     * Height is the width over 1.78, truncated: width 320 loads 320 by 179.
     */
    private fun bindLandscapeCover(coverImage: Image?, width: Int, showDrawableError: Boolean) {
        landscapeCoverImageView.setShowDrawableError(showDrawableError)
        landscapeCoverImageView.loadImageItem(coverImage, width, (width / 1.78).toInt())
    }

    /**
     * Width is 0.68 of the height, truncated: height 179 gives 121. The view is made visible
     * because reset leaves it gone.
     */
    private fun bindPortraitCover(coverImage: Image?, height: Int, showDrawableError: Boolean) {
        portraitCoverImageView.loadImageItem(coverImage, (height * 0.68).toInt(), height)
        portraitCoverImageView.setShowDrawableError(showDrawableError)
        portraitCoverImageView.makeVisible()
    }

    /**
     * Maps the menu action to an ItemAction for the layout's current listener. NOTHING sends
     * nothing, and with no listener set no call is made.
     */
    private fun handleBottomEndClick(action: ItemMenuAction, layout: ExtendedCoverLayout, view: View) {
        when (action) {
            ItemMenuAction.OPTIONS -> layout.coverClickListener?.invoke(ItemAction.OnOptionsClicked)
            ItemMenuAction.DELETE -> layout.coverClickListener?.invoke(ItemAction.OnDeletedClicked)
            ItemMenuAction.NOTHING -> {}
        }
    }

    private fun notifyCoverClick(listener: ((ItemAction) -> Unit)?, view: View) {
        listener?.invoke(ItemAction.OnItemClicked)
    }

    protected fun hideOptionalViews() {
        descriptionTexView.makeGone()
        bottomFirstImageView.makeGone()
        bottomSecondImageView.makeGone()
    }

    /**
     * A null or non-portrait image uses the landscape view. For a portrait image the width becomes
     * the height first: 320 gives 179, then a 121 by 179 load.
     */
    protected fun bindCover(image: Image?, width: Int, showDrawableError: Boolean) {
        if (image?.isPortrait() == true) {
            bindPortraitCover(image, (width / 1.78).toInt(), showDrawableError)
        } else {
            bindLandscapeCover(image, width, showDrawableError)
        }
    }

    /**
     * Negative start or end hides the bar and returns 0. Otherwise it passes current time minus
     * start and end minus start, both narrowed to Int: start 1000, end 5000, current 3000 gives
     * 2000 and 4000.
     */
    fun computeResumeProgress(startTime: Long, endTime: Long): Int {
        if (startTime < 0 || endTime < 0) {
            resumeProgressBar.makeInvisible()
            return 0
        }
        return resumeProgressBar.setProgressByTime((GvpConfigFacade.getCurrentTime() - startTime).toInt(), (endTime - startTime).toInt())
    }

    /**
     * When progress or duration is zero or negative and alwaysVisible is set, the bar is only made
     * visible and 0 returned, and its progress is not touched: progress 0, duration 3600 gives 0.
     * In every other case, including non-positive values with alwaysVisible false, both values go
     * to setProgressByTime and its result is returned.
     */
    protected fun setProgressBar(progress: Int, duration: Int, alwaysVisible: Boolean = false): Int {
        PayTvLog.instance
        return if ((progress <= 0 || duration <= 0) && alwaysVisible) {
            resumeProgressBar.visibility = VISIBLE
            0
        } else {
            resumeProgressBar.setProgressByTime(progress, duration)
        }
    }

    /**
     * The cast requires RecyclerView.LayoutParams. Only the container width and the logo height
     * are set, with the logo height being the height times its constraint percent height,
     * truncated. The landscape cover is not resized here.
     */
    private fun applySize(width: Int, height: Int) {
        // Update main container size
        layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
            this.width = width
        }

        // Update logo size
        logoImageView.setHeight((height * (logoImageView.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight).toInt())

        // Update home blocking icon size
        val buttonSize = (width * 0.13f).roundToInt()
        // The icon side is 0.13 of the width, rounded: width 320 gives 41.6, so 42.
        homeBlockingImageView.setSizeAndRelayout(buttonSize, buttonSize)
    }

    /**
     * A null logoInfo gives a null URL and takes the else branch, so the !! only sees a non-null
     * item. With a URL the logo view is made visible as well as the shadow; with none only the
     * shadow is hidden.
     */
    protected fun bindLogo(logoInfo: LogoItem?) {
        if (!logoInfo?.logoImageUrl.isNullOrEmpty()) {
            logoImageView.setLogoImage(logoInfo!!)
            logoImageView.makeVisible()
            shadowLogoView.makeVisible()
        } else {
            shadowLogoView.makeInvisible()
        }
    }

    /**
     * Returns the card to an empty state for reuse. Here the progress is set to zero rather than
     * the bar hidden, and the bottom end action becomes NOTHING so its icon sends no action.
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

        playImageView.makeGone()
        resumeProgressBar.setProgressByTime(0, 0)

        commercializationIconView.hideIcon()

        titleTexView.text = ""
        descriptionTexView.text = ""
        descriptionTexView.setTextColor(descriptionTexView.resources.getColor(R.color.designSecondary, null))

        bottomFirstImageView.makeGone()
        bottomSecondImageView.makeGone()

        setBottomEndAction(ItemMenuAction.NOTHING)

        setHomeBlockingShadow(false)
    }

    /**
     * The click handler captures action, so each call replaces the previous icon and handler
     * together.
     */
    fun setBottomEndAction(action: ItemMenuAction) {
        bottomEndImageView.setActionIcon(action)
        bottomEndImageView.setOnClickListener { handleBottomEndClick(action, this, it) }
    }

    /**
     * Hiding uses invisible, so the shadow keeps its space in the layout.
     */
    protected fun setHomeBlockingShadow(show: Boolean) {
        if (show) {
            homeBlockingShadowView.makeVisible()
        } else {
            homeBlockingShadowView.makeInvisible()
        }
    }

    /**
     * The card's handler captures this value, so null leaves a handler that does nothing. The
     * stored field is also what the bottom end icon reads.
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
