/*
 * A snackbar content view that inflates the profile item layout into itself and fades in and out
 * when the Material snackbar calls its ContentViewCallback methods. The message text, profile card
 * and image are exposed as lazily resolved references into the binding, so callers fill them in
 * after construction.
 */
package com.melvero.mca.go.common.widgets.views.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ProfileItemBinding
import com.google.android.material.snackbar.ContentViewCallback
import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView

class CustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyle), ContentViewCallback {

    /**
     * Inflated with attachToParent set to true, so the layout's root joins this ConstraintLayout
     * as a child right away.
     */
    private val binding = ProfileItemBinding.inflate(LayoutInflater.from(context), this, true)

    val tvMessage: DecoratorTextView by lazy { findTvMessage() }
    val profileCard: CardView by lazy { findProfileCard() }
    val ivImage: ProfileImageView by lazy { findIvImage() }

    override fun animateContentIn(delay: Int, duration: Int) {
        // Alpha is reset before animating so the fade starts from fully transparent, whatever
        // value an earlier animation left behind.
        alpha = 0f
        animate()
            .alpha(1f)
            .setDuration(duration.toLong())
            .setStartDelay(delay.toLong())
            .start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        alpha = 1f
        animate()
            .alpha(0f)
            .setDuration(duration.toLong())
            .setStartDelay(delay.toLong())
            .start()
    }

    private fun findTvMessage(): DecoratorTextView = binding.nameView
    private fun findProfileCard(): CardView = binding.cardView
    private fun findIvImage(): ProfileImageView = binding.profileImage

    companion object
}
