/*
 * Lays out a slideshow cover from a CoverContent: title, tag line, a status label, a logo and a
 * background image scaled to a given width. bind calls the private setters in a fixed order, and
 * each setter shows or hides its own view. setTitle and applyCoverConstraints each copy the
 * layout's current constraints, change one thing and apply them back, so each change is kept
 * alongside the earlier ones. reset only clears and hides the background image and hides the logo,
 * leaving the text and label views as they are.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.ui.binding.LabelCoverBinding
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.interfaces.LogoItem

class SlideShowCoverLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates straight into this layout, so the bound views are its children and the
     * ConstraintSet edits below can address them by id.
     */
    private val binding = LabelCoverBinding.inflate(LayoutInflater.from(context), this)

    private val backgroundImageView: CoverImageView = binding.coverImage
    private val shadowView: View = binding.divider
    private val logoImageView: LogoImageView = binding.logoImage
    private val titleTextView: DecoratorTextView = binding.titleText
    private val tagLineTextView: DecoratorTextView = binding.subtitleText
    private val plasterLayout: LabelLayout = binding.labelLayout

    private fun setCoverImage(imageItem: Image?, coverWidth: Int) {
        backgroundImageView.run {
            if (imageItem != null) {
                applyCoverConstraints()
                // Height follows a 1.78 aspect ratio and is truncated, e.g. width 1080 gives 1080
                // / 1.78 = 606.7, so 606.
                loadImageItem(imageItem, coverWidth, (coverWidth / 1.78).toInt())
                makeVisible()
            } else {
                // INVISIBLE rather than GONE, so the image keeps its place in the layout and views
                // constrained to it do not move.
                makeInvisible()
            }
        }
    }

    /**
     * Only the divider's bottom anchor changes: fixed tablets pin it to the parent's bottom and
     * dynamic tablets to the image's bottom; on phones nothing is applied.
     */
    private fun applyCoverConstraints() {
        ConstraintSet().apply {
            // Cloning first keeps every existing constraint, so applyTo changes only the
            // connection added below.
            clone(this@SlideShowCoverLayout)
            if (DeviceUtils.isTablet() && !DeviceUtils.isDynamicTablet()) {
                connect(shadowView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                applyTo(this@SlideShowCoverLayout)
           } else if (DeviceUtils.isTablet() && DeviceUtils.isDynamicTablet()) {
                connect(shadowView.id, ConstraintSet.BOTTOM, backgroundImageView.id, ConstraintSet.BOTTOM)
                applyTo(this@SlideShowCoverLayout)
           }
        }
    }

    private fun setLogo(item: LogoItem?) {
        logoImageView.run {
            // A null item, a null URL or an empty URL all hide the logo.
            if (item?.logoImageUrl.isNullOrEmpty()) {
                makeGone()
            } else {
                setLogoImageWithScale(item, ImageView.ScaleType.CENTER_INSIDE)
                makeVisible()
            }
        }
    }

    private fun setPlaster(cover: CoverContent) {
        plasterLayout.run {
            // isTvod is checked first, so content that is both TVOD and subscribable shows
            // Expired.
            when {
                cover.isTvod -> {
                    setState(LabelLayout.LabelState.Expired)
                    makeVisible()
                }
                cover.isSubscribable -> {
                    setState(LabelLayout.LabelState.Cancelled)
                    makeVisible()
                }
                else -> makeGone()
            }
        }
    }

    private fun setTagLine(tagLine: String) {
        tagLineTextView.run {
            if (tagLine.isEmpty()) {
                makeGone()
            } else {
                makeVisible()
                text = tagLine
            }
        }
    }

    private fun setTitle(title: String) {
        titleTextView.run {
            if (title.isEmpty()) {
                makeGone()
            } else {
                // Only a non-empty title resizes its view: 60% of the parent's width on tablets
                // and 70% elsewhere.
                ConstraintSet().apply {
                    clone(this@SlideShowCoverLayout)
                    when {
                        DeviceUtils.isTablet() -> constrainPercentWidth(titleTextView.id, 0.6f)
                        else -> constrainPercentWidth(titleTextView.id, 0.7f)
                    }
                    applyTo(this@SlideShowCoverLayout)
                }
                makeVisible()
                text = title
            }
        }
    }

    // region API
    fun bind(content: CoverContent, coverWidth: Int) {
        // The title's width constraint is applied before setCoverImage clones the constraints, so
        // the cover's divider change keeps that width.
        setTitle(content.title)
        setTagLine(content.tagLine)
        setPlaster(content)
        setLogo(content.logo)
        setCoverImage(content.image, coverWidth)
    }

    /**
     * The title, tag line and label stay as last bound; only a later bind changes them.
     */
    fun reset() {
        backgroundImageView.run {
            reset()
            makeGone()
        }
        logoImageView.makeGone()
    }
    // endregion
}
