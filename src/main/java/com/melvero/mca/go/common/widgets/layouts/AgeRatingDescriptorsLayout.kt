/*
 * Shows an age rating image plus either the content descriptors or the rating name, from an
 * AgeRating with a descriptor list, a LiveSchedule, a PlayableItem or a BFFItem. Each public entry
 * point sets the image first, then hides the text view and picks one of three outcomes: hide the
 * whole container, show the rating name, or show the descriptor text. The inflated binding is the
 * only state and is filled once during construction.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.catalog5.ApiStrings
import app.channel3.makeGone
import app.channel3.makeVisible
import app.config2.GvpConfigFacade
import app.settings.AgeRatings.AgeRatingHelpers.isEventsWithoutAgeRatingEnabled
import app.ui.binding.AgeRatingBinding2
import org.koin.core.component.KoinComponent
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.descriptorsAsString

class AgeRatingDescriptorsLayout(
  context: Context,
  attrs: AttributeSet,
) : LinearLayout(context, attrs), KoinComponent {

  /**
   * The binding is inflated here and attached to this layout; the lateinit declaration below has
   * no initializer, so it does not overwrite the value set in this block.
   */
  init {
    inflateBinding()
  }

  private lateinit var binding: AgeRatingBinding2

  private fun inflateBinding() {
    binding = AgeRatingBinding2.inflate(LayoutInflater.from(context), this, true)
  }

  /**
   * A null rating counts as not hidden, so a missing rating never hides the container by itself.
   */
  private fun isAgeRatingHidden(ageRating: AgeRating?): Boolean {
    return ((ageRating != null) && ageRating.isHidden)
  }

  /**
   * Hiding needs both the config flag and a hidden rating; with the flag off, a hidden rating is
   * still shown.
   */
  private fun shouldHideAgeRating(ageRating: AgeRating?): Boolean {
    return GvpConfigFacade.isEventsWithoutAgeRatingEnabled() && isAgeRatingHidden(ageRating)
  }

  private fun bindAgeRatingAndDescriptors(
    ageRating: AgeRating?,
    descriptors: List<String>,
  ) {
    // The text is reset to gone first, so text from an earlier bind does not stay visible when a
    // branch below hides the container.
    binding.textView.makeGone()
    when {
      shouldHideAgeRating(ageRating) -> binding.container.makeGone()
      descriptors.isEmpty() -> showAgeRatingName(ageRating)
      else -> showDescriptorsText(ApiStrings.listToPlainString(descriptors))
    }
  }

  private fun showAgeRatingName(ageRating: AgeRating?) {
    // With a null rating the text is set to null but the view is still made visible.
    binding.textView.text = ageRating?.name
    binding.textView.makeVisible()
    binding.container.makeVisible()
  }

  private fun showDescriptorsText(descriptors: String) {
    // An empty joined string hides the text but keeps the container visible for the rating image.
    if (descriptors.isEmpty()) {
      binding.textView.makeGone()
      binding.container.makeVisible()
    } else {
      binding.textView.text = descriptors
      binding.textView.makeVisible()
      binding.container.makeVisible()
    }
  }

  private fun setDescriptorsOrAgeRating(liveSchedule: LiveSchedule) {
    binding.textView.makeGone()
    val ageRating = GvpConfigFacade.getAgeRatingById(liveSchedule.ageRatingId)

    when {
      GvpConfigFacade.isEventsWithoutAgeRatingEnabled() && isAgeRatingHidden(ageRating) -> binding.container.makeGone()
      liveSchedule.descriptors.isEmpty() -> showAgeRatingName(ageRating)
      else -> showDescriptorsText(liveSchedule.descriptors)
    }
  }

  fun setAgeRatingAndDescriptors (ageRating: AgeRating?, descriptors: List<String>) {
    binding.ageRatingImage.setAgeRatingImage(ageRating)
    bindAgeRatingAndDescriptors(ageRating, descriptors)
  }

  fun setView(liveSchedule: LiveSchedule) {
    binding.ageRatingImage.setAgeRatingImage(liveSchedule)
    setDescriptorsOrAgeRating(liveSchedule)
  }

  fun setView(item: PlayableItem) = setAgeRatingAndDescriptors(item.ageRating, item.descriptors)

  fun setView(item: BFFItem) {
    binding.ageRatingImage.setAgeRatingImage(item.ageRating)
    setDescriptorsOrAgeRating(item)
  }

  /**
   * This path hides on the rating's own flag without checking the config flag, and it never falls
   * back to the rating name; an empty descriptor string only hides the text.
   */
  private fun setDescriptorsOrAgeRating(item: BFFItem) {
    binding.textView.makeGone()

    when {
      item.ageRating?.isHidden == true -> binding.container.makeGone()
      else -> showDescriptorsText(item.descriptorsAsString)
    }
  }
}
