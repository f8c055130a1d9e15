package app.catalog5

/**
 * Utility object for handling ISO 639-2 language code transformations.
 * Converts between ISO 639-2/B (bibliographic) codes and ISO 639-2/T (terminology) codes.
 */
object LanguageCodes {
    
    // Map of bibliographic codes to terminology codes for commonly used languages
    private val bibliographicToTerminology = hashMapOf(
        "alb" to "sqi", // Albanian
        "arm" to "hye", // Armenian (eastern)
        "baq" to "eus", // Basque
        "bur" to "mya", // Burmese
        "chi" to "zho", // Chinese
        "ger" to "deu", // German
        "fre" to "fra", // French
        "geo" to "kat", // Georgian
        "ice" to "isl", // Icelandic
        "wel" to "cym", // Welsh
        "mac" to "mkd", // Macedonian
        "may" to "msa", // Malay
        "mao" to "mri", // Maori
        "gre" to "ell", // Greek
        "dut" to "nld", // Dutch
        "per" to "fas", // Persian
        "rum" to "ron", // Romanian
        "slo" to "slk", // Slovak
        "tib" to "bod", // Tibetan
        "cze" to "ces"  // Czech
    )
    
    /**
     * Converts ISO 639-2/T (terminology) code to ISO 639-2/B (bibliographic) code.
     * Returns the input code unchanged if no conversion is needed.
     * 
     * @param isoCode The ISO 639-2 language code to transform
     * @return The transformed language code
     */
    fun toBibliographicCode(isoCode: String): String {
        // Create a reverse mapping
        val terminologyToBibliographic = bibliographicToTerminology.entries.associate { it.value to it.key }
        
        // Return the bibliographic equivalent if found, otherwise return the original code
        return terminologyToBibliographic[isoCode] ?: isoCode
    }
    
    /**
     * Converts ISO 639-2/B (bibliographic) code to ISO 639-2/T (terminology) code.
     * Returns the input code unchanged if no conversion is needed.
     * 
     * @param isoCode The ISO 639-2 language code to transform
     * @return The transformed language code
     */
    fun toTerminologyCode(isoCode: String): String {
        // Codes outside the table, including codes already in terminology form, come back
        // unchanged.
        return bibliographicToTerminology[isoCode] ?: isoCode
    }
}
