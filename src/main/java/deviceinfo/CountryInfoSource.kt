/*
 * Looks up nullable primary and secondary info strings by country code, and the companion resolves
 * a version name through RandomStrings.
 */
package deviceinfo

import app.catalog5.RandomStrings

interface CountryInfoSource {
    fun getPrimaryInfo(countryCode: String): String?
    fun getSecondaryInfo(countryCode: String): String?

    companion object {
        val versionName: String
            get() = RandomStrings.resolve("25.07.100co")
    }
}
