package app.catalog5

/**
 * Interface for mapping ISO 639-2/B codes to other language code formats.
 */
interface LanguageCodeMapper {
    /**
     * Maps an ISO 639-2/B code to the language code format of the implementation.
     * 
     * @param isoCode The ISO 639-2/B language code (e.g., "eng")
     * @return The mapped language code
     */
    fun toLanguageCode(isoCode: String?): String?
}
