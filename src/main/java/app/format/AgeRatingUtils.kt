/*
 * Contract for finding, listing and labelling age ratings, for checking whether rating review is
 * on, and for getting the default rating.
 */
package app.format

import com.melvero.mca.gvpclient.model.app.AgeRating

interface AgeRatingUtils {
  fun findRatingForAge(userMinimumAge: Int): AgeRating?
  fun isReviewEnabled(): Boolean
  fun getAgeRatings(): List<AgeRating>?
  fun getRatingLabel(selectedAgeRating: AgeRating): String
  fun getDefaultRating(): AgeRating?
}
