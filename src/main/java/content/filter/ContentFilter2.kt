/*
 * Lists content sort filters, each with a numeric index and a private string value, and maps an
 * index back to its value. The indexes run 0 to 11 and then 20 to 22.
 */
package content.filter

enum class ContentFilter2(
    val index: Int,
    private val value: String
) {
    CONTENT_FILTER_DEFAULT(0, "default"),
    CONTENT_FILTER_TITLE_ASCENDING(1, "titleAscending"),
    CONTENT_FILTER_RELEASE_DATE(2, "releaseDate"),
    CONTENT_FILTER_PUBLICATION_DATE(3, "publicationDate"),
    CONTENT_FILTER_AVAILABILITY_DATE_DESCENDING(4, "availabilityDateDescending"),
    CONTENT_FILTER_POPULARITY(5, "popularity"),
    CONTENT_FILTER_EDITORIAL_RATING(6, "editorialRating"),
    CONTENT_FILTER_MOST_RATED(7, "mostRated"),
    CONTENT_FILTER_DURATION(8, "duration"),
    CONTENT_FILTER_LICENSE_AVAILABILITY(9, "licenseAvailability"),
    CONTENT_FILTER_PERSONAL(10, "personal"),
    CONTENT_FILTER_TITLE_DESCENDING(11, "titleDescending"),
    CONTENT_FILTER_EPISODE(20, "episode"),
    CONTENT_FILTER_SEASON(21, "season"),
    CONTENT_FILTER_RELEVANCE(22, "relevance");

    companion object ContentFilterLookup {
        /**
         * Returns the value of the first entry whose index matches. A null or unknown index gives
         * an empty string. Example: 4 gives "availabilityDateDescending".
         */
        fun labelForIndex(index: Int?): String = ContentFilter2.entries
            .firstOrNull { it.index == index }
            ?.value
            .orEmpty()
    }
}
