/*
 * Aura button view that inflates a Lottie image and hands it to the base layout as the animation
 * target. The view's background is redirected onto that image and remembered, so that
 * setAuraEnabled can switch between it and a disabled drawable. Padding comes from a dimension
 * resource, can be overridden by the AuraButton padding attribute, and is applied to the image
 * when the view attaches to a window.
 */
package com.melvero.mca.go.aura.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melvero.mca.go.R
import com.airbnb.lottie.LottieAnimationView
import com.melvero.mca.go.aura.animation.AuraAnimationLoader

class AuraButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = 0,
    defStyleRes: Int = 0
) : AuraButtonAnimationLayout(context, attributeSet, defStyleAttribute, defStyleRes) {
    /**
     * Last non-null background given to setBackground; setAuraEnabled(true) restores it onto the
     * image.
     */
    private var backgroundDrawable: Drawable? = null
    /**
     * Default padding; the styled attribute read in init can replace it.
     */
    private var padding: Int = resources.getDimensionPixelSize(R.dimen.aura_button_padding)
    private var auraEnabled = false
    private val auraImage: LottieAnimationView

    init {
        AuraAnimationLoader.initialize(context.applicationContext)

        // The layout is inflated into this view (attachToRoot true), and the aura_image child is
        // kept.
        auraImage = LayoutInflater.from(context).inflate(R.layout.widget_aura_button, this, true).findViewById(R.id.aura_image)
        // Makes the base class play its animations on this image.
        animationView = auraImage
        // A background set during base construction is held by this view until the image exists.
        background?.let {
            super.setBackground(null)
            setBackground(it)
        }
        translationZ = 19f
        elevation = 19f

        context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.AuraButton,
            0, 0
        ).apply {
            try {
                // Keeps the resource default when the attribute is absent.
                padding = getDimensionPixelSize(R.styleable.AuraButton_padding, padding)
            } finally {
                // The TypedArray is recycled even if reading throws.
                recycle()
            }
        }

    }

    /**
     * Only records the flag; unlike setAuraEnabled it leaves the image background unchanged.
     */
    fun setMIsAuraEnabled(enabled: Boolean) {
        this.auraEnabled = enabled
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Padding is applied on attach rather than in init, followed by forceLayout so the next
        // pass measures with it.
        auraImage.setPadding(padding, padding, padding, padding)
        forceLayout()
    }

    fun setAuraEnabled(isEnabled: Boolean) {
        auraEnabled = isEnabled

        if (isEnabled) {
            auraImage.background = backgroundDrawable
        }
        else {
            auraImage.background = resources.getDrawable(R.drawable.drawable_aura_icon_disabled, null)
        }
    }

    /**
     * Overriden to grab Drawable for use when auraEnabled = true
     */
    override fun setBackground(background: Drawable?) {
        // During superclass construction this property is still null at runtime, so the check
        // routes the call to the base view.
        if (auraImage == null) {
            super.setBackground(background)
            return
        }
        // A null background is ignored, so the image keeps its previous drawable.
        background?.let {
            auraImage.background = background
            backgroundDrawable = background
        }
    }
}
