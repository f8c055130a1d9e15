package app.settings

import app.configuration.ConfigurationRepository
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.config.areEventsWithoutAgeRatingEnabled
import com.melvero.mca.gvpclient.model.config.isAgeRatingReviewEnabled
import app.config2.GvpConfigFacade
import org.koin.core.component.KoinComponent

/**
 * Interface for age rating configuration
 *
 * Encapsulates age rating data and age rating feature toggles.
 */
interface AgeRatings : KoinComponent {
    /**
     * These helpers rebuild their data from config or the root-scope repository on every call.
     * Nothing is cached here.
     */
    object AgeRatingHelpers {
        /**
         * Get age rating image URL for display
         */
        fun AgeRatings.getAgeRatingImageUrl(
            ageRatingId: Long?,
            logoRatingFeatureEnabled: Boolean,
        ): String? {
            // The logo is used only when both the implementation's flag and the caller's flag are
            // on, otherwise the icon. There is no fallback to the icon when the logo has no URL.
            return if (isLogoRatingEnabled() && logoRatingFeatureEnabled) {
                getAgeRating(ageRatingId)?.logo?.url
            } else {
                getAgeRating(ageRatingId)?.icon?.url
            }
        }

        /**
         * Find age rating by ID
         */
        fun AgeRatings.findAgeRatingById(ageRatingId: Long?): AgeRating? {
            // A null id returns before the repository is read.
            if (ageRatingId == null) return null

            // Age ratings always come from the root Koin scope's ConfigurationRepository. The
            // component's own scope is not used.
            val ageRatings = getAgeRatings()
            // Missing and empty lists both yield null, the same as no match.
            if (ageRatings.isNullOrEmpty()) return null

            // If ids repeat, the first entry in instance-settings order wins.
            return getAgeRatings()?.firstOrNull { it.id == ageRatingId }
        }

        /**
         * Find age rating by code
         */
        fun AgeRatings.findAgeRatingByCode(ageRatingCode: String?): AgeRating? {
            // A null code returns null. Missing or empty lists also end in null through
            // firstOrNull.
            if (ageRatingCode == null) return null

            val ageRatings = getAgeRatings()
            return ageRatings?.firstOrNull { it.code == ageRatingCode }
        }

        /**
         * @return true if age rating review is enabled for this device
         */
        fun AgeRatings.isAgeRatingReviewEnabled(): Boolean {
            val instanceConfig = GvpConfigFacade.getGlobalConfig()
            // A missing config or toggle section counts as disabled.
            return instanceConfig?.featureTogglesByDevice?.isAgeRatingReviewEnabled() ?: false
        }

        /**
         * @return true if events without age rating are enabled for this device
         */
        fun AgeRatings.isEventsWithoutAgeRatingEnabled(): Boolean {
            val instanceConfig = GvpConfigFacade.getGlobalConfig()
            return instanceConfig?.featureTogglesByDevice?.areEventsWithoutAgeRatingEnabled()
                ?: false
        }

        /**
         * Get all age ratings from the instance settings
         */
        private fun AgeRatings.getAgeRatings(): List<AgeRating>? =
            getKoin().scopeRegistry.rootScope.get<ConfigurationRepository>()
                .getInstanceSettings()?.ageRatings

        /**
         * Get age ratings sorted by age
         */
        fun AgeRatings.getSortedAgeRatings(): List<AgeRating>? {
            val ageRatings = getAgeRatings() ?: return null
            // The sort is stable, so ratings of equal age keep their instance-settings order. It
            // returns a new list and leaves the source untouched.
            return ageRatings.sortedWith { age1, age2 ->
                compareValues(age1.age, age2.age)
            }
        }
    }

    /**
     * @return true if logo rating feature is enabled for this device
     */
    fun isLogoRatingEnabled(): Boolean

    /**
     * Find age rating by ID
     */
    fun getAgeRating(ageRatingId: Long?): AgeRating?
}
