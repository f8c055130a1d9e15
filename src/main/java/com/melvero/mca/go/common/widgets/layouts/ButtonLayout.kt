/*
 * Draws a button made of an optional icon and a text inside an inflated container, whose
 * background follows a primary, secondary or disabled style. applyButtonStyle records the primary
 * flag and an optional primary background override, and setEnabled later reads both to restore the
 * matching background on re-enable. Text setters hide the icon, icon setters reset its size to
 * wrap content, and the loading methods shrink the icon and run an animation drawable. Clicks and
 * the enabled state go to the container rather than this frame.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.melvero.mca.go.R
import app.resources.getString
import app.ui.binding.ImageTextLayoutBinding

/**
 * Base class for button views showing a text with an optional icon, with primary, secondary and
 * disabled backgrounds and a loading animation.
 */
open class ButtonLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * Remembered so that setEnabled(true) can pick the primary or secondary background again.
   */
  protected var mIsPrimary: Boolean = false

  /**
   * Null means the default primary drawable; setPrimaryButton passes the current value back, so
   * the override survives a style toggle.
   */
  private var primaryBackgroundOverride: Int? = null

  protected var binding: ImageTextLayoutBinding

  init {
    binding = ImageTextLayoutBinding.inflate(LayoutInflater.from(context), this, true)
  }

  private fun startLoadingAnimation() {
    val publicDimensionPixelSize: Int =
      getContext().getResources().getDimensionPixelSize(R.dimen.button_icon_size)

    binding.image.setVisibility(View.VISIBLE)
    // The loading icon is 60% of the normal icon size, truncated by toInt: 40 px gives 24 px, and
    // 41 px also gives 24 px (24.6 truncated).
    setIconSize((publicDimensionPixelSize * 0.6).toInt())
    binding.image.setImageResource(R.drawable.gvp_loading_animation)

    val drawable = binding.image.getDrawable()
    // The animation only starts if the resource inflates to an AnimationDrawable; otherwise the
    // image stays static.
    if (drawable is AnimationDrawable) {
      drawable.start()
    }
  }

  private fun setIconSize(size: Int) {
    binding.image.getLayoutParams().width = size
    binding.image.getLayoutParams().height = size
  }

  /**
   * Stops the animation but leaves the icon visible and at the reduced size until a text or icon
   * setter runs.
   */
  fun stopLoadingAnimation() {
    if (binding.image.getDrawable() is AnimationDrawable) {
      val drawable = binding.image.getDrawable()
      if (drawable is AnimationDrawable) {
        drawable.stop()
      }
    }
  }

  open val disabledBackground: Int
    get() = R.drawable.gradient_button_disabled

  open val primaryBackground: Int
    get() = primaryBackgroundOverride ?: R.drawable.gradient_button_primary_3

  open val secondaryBackground: Int
    get() = R.drawable.gradient_button_secondary_3

  fun applyButtonStyle(isPrimary: Boolean, primaryBackground: Int?) {
    mIsPrimary = isPrimary
    primaryBackgroundOverride = primaryBackground

    binding.container.setBackgroundResource(
      if (isPrimary) this.primaryBackground else this.secondaryBackground,
    )
  }

  fun setPrimaryButton(isPrimary: Boolean) {
    applyButtonStyle(isPrimary, primaryBackgroundOverride)
  }

  fun applyPrimaryStyleAlt() = applyButtonStyle(true, R.drawable.button_primary_alt_background)

  fun applyPrimaryStyleAccent() = applyButtonStyle(true, R.drawable.button_primary_accent_background)

  fun applyPrimaryStyleDefault() = applyButtonStyle(true, R.drawable.gradient_button_primary_3)

  fun applyPrimaryStyleHighlight() =
    applyButtonStyle(true, R.drawable.button_primary_highlight_background)

  fun setText(textResourceId: Int) {
    binding.image.setVisibility(View.GONE)
    binding.text.setText(getString(textResourceId))
  }

  fun setTextAsPrimary() {
    setText(R.string.try_again)
    setPrimaryButton(true)
  }

  fun setText(text: String) {
    binding.image.setVisibility(View.GONE)
    binding.text.setText(text)
  }

  fun setTextResourceAndIcon(textResourceId: Int, imageResourceId: Int) {
    binding.image.setVisibility(View.VISIBLE)
    binding.image.setImageResource(imageResourceId)

    val widthHeight = android.widget.FrameLayout.LayoutParams.WRAP_CONTENT

    // Restores wrap-content sizing, which undoes the smaller size set by the loading animation.
    setIconSize(widthHeight)

    binding.text.setText(getString(textResourceId))
  }

  fun setTextAndIcon(text: String, imageResourceId: Int) {
    binding.image.setVisibility(View.VISIBLE)
    binding.image.setImageResource(imageResourceId)

    val widthHeight = android.widget.FrameLayout.LayoutParams.WRAP_CONTENT

    setIconSize(widthHeight)

    binding.text.setText(text)
  }

  fun setPresetTextAndIcon() {
    setTextResourceAndIcon(R.string.premium_go, R.drawable.ic_play_condensed)
  }

  fun showLoadingWithText(textResourceId: Int) {
    startLoadingAnimation()

    // A zero or negative id keeps whatever text is already shown.
    if (textResourceId > 0) {
      binding.text.setText(getString(textResourceId))
    }
  }

  override fun setEnabled(enabled: Boolean) {
    binding.container.setClickable(enabled)
    binding.container.setEnabled(enabled)

    // Re-enabling reapplies the style from the last applyButtonStyle call, including any primary
    // override.
    if (enabled) {
      val backgroundResource = if (mIsPrimary) this.primaryBackground else this.secondaryBackground

      binding.container.setBackgroundResource(backgroundResource)
      binding.text.setTextColor(
        ContextCompat.getColor(getContext(), R.color.white),
      )
    } else {
      binding.container.setBackgroundResource(this.disabledBackground)
      binding.text.setTextColor(ContextCompat.getColor(getContext(), R.color.disabled_text))
    }
  }

  fun setMinWidth(dimenRes: Int) {
    val paddingStart = binding.container.paddingStart
    val paddingEnd = binding.container.paddingEnd
    // The container's horizontal padding is subtracted so the header's minimum width plus that
    // padding equals the dimension: 200 px minus 16 and 16 gives 168 px.
    binding.header.setMinimumWidth(
      getContext().getResources().getDimensionPixelSize(dimenRes) - paddingEnd - paddingStart,
    )
  }

  override fun setOnClickListener(l: OnClickListener?) {
    // The listener goes on the container, so the enabled state that setEnabled sets on the
    // container decides whether taps reach it.
    binding.container.setOnClickListener(l)
  }

  companion object
}
