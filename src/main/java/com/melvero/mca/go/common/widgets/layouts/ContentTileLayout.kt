/*
 * Base tile layout for recycler cells that inflates its child views into itself and gives
 * subclasses protected helpers to fill them. Subclasses bind the landscape and portrait covers,
 * the logo and its shadow view, and the title and click handling. setSize derives the tile height
 * from a width and sizes the tile, the portrait cover and the logo to match. reset clears all
 * bound state so a recycled cell starts blank. setSize needs the layout params to already be
 * RecyclerView.LayoutParams, so it only works once the view is a recycler item.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CommercializationBinding
import app.callbacks.ResultCallback
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import kotlin.math.roundToInt
import ui.lineup.ItemAction

/**
 * Base layout for content tile cells in recycler views.
 *
 * It holds a landscape cover, a portrait cover, a logo with its shadow view,
 * a title text view and a commercialization icon.
 */
open class ContentTileLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var clickListener: ((ItemAction) -> Unit)? = null

    /**
     * Inflates the commercialization layout with this view as parent, so every view field below
     * comes from this one binding.
     */
    private val binding: CommercializationBinding =
        CommercializationBinding.inflate(LayoutInflater.from(context), this)

    private var landscapeCoverView: CoverImageView = binding.backdropImage

    private var portraitCoverView: CoverImageView = binding.coverImage

    protected var logoImageView: LogoImageView = binding.logoImage

    protected var shadowLogoView: View = binding.divider

    protected var commercializationIconView: CommercializationIconView = binding.commercialIcon

    protected var titleTexView: DecoratorTextView = binding.titleText

    /**
     * Bind a landscape image (cover), with a 1.78 aspect ratio.
     */
    protected fun bindLandscapeCover(item: Image?, width: Int, showDrawableError: Boolean) {
        landscapeCoverView.run {
            setShowDrawableError(showDrawableError)
            // The height is the width divided by 1.78 and truncated, so a width of 356 gives a
            // height of 200.
            loadImageItem(item, width, (width / 1.78).toInt())
        }
    }

    /**
     * Bind a portrait image, with a 0.68 aspect ratio.
     */
    protected fun bindPortraitCover(
        item: Image?, width: Int, showDrawableError: Boolean
    ) = portraitCoverView.run {
        setShowDrawableError(showDrawableError)
        // The height is the width divided by 0.68 and truncated, so the cover is taller than wide:
        // a width of 136 gives a height of 200.
        loadImageItem(item, width, (width / 0.68).toInt())
    }

    protected fun showTitle() {
        titleTexView.makeVisible()
    }

    protected fun hideCoverAndTitle() {
        landscapeCoverView.makeInvisible()
        titleTexView.makeInvisible()
    }

    protected fun showLandscapeCover() = landscapeCoverView.makeVisible()

    protected fun hideLandscapeCover() = landscapeCoverView.makeGone()

    /**
     * Bind the logo if any. This will set the shadow view visible also
     */
    protected fun bindLogo(logoItem: LogoItem?) {
        // A null item gives a null URL, which counts as empty, so only the shadow is hidden. The
        // logo view is left untouched in that branch and keeps any earlier image until reset.
        if (!logoItem?.logoImageUrl.isNullOrEmpty()) {
            logoImageView.setLogoImage(logoItem)
            shadowLogoView.makeVisible()
        } else {
            shadowLogoView.makeInvisible()
        }
    }

    /**
     * Sets the fallback listener of the portrait cover image.
     */
    protected fun setImageListener(listener: ResultCallback) {
        portraitCoverView.setFallbackListener(listener)
    }

    /**
     * Set the listener to capture the content cell clik
     */
    protected fun setOnClickCoverLayoutListener(listener: ((ItemAction) -> Unit)?) {
        clickListener = listener
        // The lambda captures the parameter, so passing null still installs a click listener, but
        // one that does nothing.
        setOnClickListener { listener?.invoke(ItemAction.OnItemClicked) }
    }

    protected fun setSize(width: Int) {
        // Uses the same 0.68 ratio as bindPortraitCover, so the tile and its portrait cover share
        // one height.
        val height = (width / 0.68).toInt()
        // The cast throws unless the view already has RecyclerView layout params; assigning them
        // back makes the new size apply.
        val layoutParams = this.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = width
        layoutParams.height = height
        this.layoutParams = layoutParams

        portraitCoverView.setSize(width, height)


        // The logo width is the tile width times its constraint percent, rounded: with a tile
        // width of 200 and 0.45, the logo is 90 wide.
        val logoLayoutParams = this.logoImageView.layoutParams as LayoutParams
        this.logoImageView.setWidth(
            (width * logoLayoutParams.matchConstraintPercentWidth).roundToInt()
        )
    }

    fun reset() {
        // Runs first so a recycled cell cannot fire the previous item's callback.
        setOnClickCoverLayoutListener(null)
        landscapeCoverView.reset()
        portraitCoverView.reset()
        logoImageView.reset()
        shadowLogoView.makeInvisible()
        commercializationIconView.hideIcon()
        titleTexView.text = ""
    }
}
