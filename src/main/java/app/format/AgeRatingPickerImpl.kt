/*
 * Chooses, lists and labels age ratings from a list that a lambda supplies again on every call, so
 * nothing is cached, and a null list makes lookups return null or an empty label. When events
 * without age rating are enabled, ratings marked hidden are left out of every list except the
 * default one. findRatingForAge finds the exact age, skipping past a hidden match, and then places
 * it among the visible ratings. getRatingLabel fills a string resource with the title of the
 * visible rating just below the chosen one.
 */
package app.format

import app.resources.getStringWithParams
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.AgeRating

class AgeRatingPickerImpl(
  private val ageRatingList: () -> List<AgeRating>?,
  private val isAgeRatingReviewEnabled: () -> Boolean,
  private val areEventsWithoutAgeRatingEnabled: () -> Boolean
)
  : AgeRatingUtils {

  private fun findRatingByAge(userAgeRating: Int): AgeRating? {
    val currentAgeRatings = ageRatingList.invoke() ?: return null
    val ageRating = currentAgeRatings.firstOrNull { userAgeRating == it.age } ?: return null
    // Si la clasificación está oculta se devuelve la siguiente visible de mayor edad
    if (ageRating.isHidden && areEventsWithoutAgeRatingEnabled()) {
      // Takes the first rating in list order that has a greater age and is not hidden, or null if
      // there is none.
      return currentAgeRatings.firstOrNull { it.age > ageRating.age && !it.isHidden }
    }

    return ageRating
  }

  private fun getVisibleRatings(): List<AgeRating>? {
    val currentAgeRatings = ageRatingList.invoke() ?: return null

    return currentAgeRatings.filterNot { areEventsWithoutAgeRatingEnabled() && it.isHidden }

  }

  override fun findRatingForAge(userMinimumAge: Int): AgeRating? {

    val ageRating = findRatingByAge(userMinimumAge) ?: return null
    val currentAgeRatings = getVisibleRatings() ?: return null

    val ageIndex = currentAgeRatings.indexOfFirst { ageRating.age == it.age }
    return if (ageIndex != -1) {
      // A match at index 0 is replaced by the next visible rating. With visible ages 0, 7 and 18,
      // age 0 gives the 7 rating.
      if (ageIndex != 0)
        currentAgeRatings.getOrNull(ageIndex)
      else
        currentAgeRatings.getOrNull(ageIndex + 1)
    } else {
      null
    }
  }

  override fun isReviewEnabled(): Boolean = isAgeRatingReviewEnabled.invoke()

  override fun getAgeRatings(): List<AgeRating>? = getVisibleRatings()?.filterNot { it.isAdult }

  override fun getRatingLabel(selectedAgeRating: AgeRating): String {
    val currentAgeRatings = getVisibleRatings() ?: return ""

    val ageIndex = currentAgeRatings.indexOfFirst { it.age == selectedAgeRating.age }
    // Index 0, or no match, gives an empty label. With visible ages 0, 7, 12 and 18, choosing 12
    // gives index 2, so the message uses the title of 7 with the generic resource.
    return if (ageIndex < 1) {
      ""
    } else {
      val ageText = currentAgeRatings.get(ageIndex - 1).title
      val textResId = when {
        ageIndex == 1 -> R.string.event_age_message_initial
        ageIndex == currentAgeRatings.size - 1 -> R.string.event_age_message_adult
        else -> R.string.event_age_message
      }

      formatWithArgs(getStringWithParams(textResId), ageText)
    }
  }

  // With parental control off, nothing is restricted: the highest rating.
  override fun getDefaultRating(): AgeRating? = ageRatingList.invoke()?.lastOrNull()

}
