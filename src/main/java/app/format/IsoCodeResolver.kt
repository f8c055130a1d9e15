/*
 * LanguageCodeMapper that delegates each nullable ISO code to the getLanguageName extension.
 */
package app.format

import app.catalog5.LanguageCodeMapper

class IsoCodeResolver : LanguageCodeMapper {
	override fun toLanguageCode(isoCode: String?): String? = isoCode.getLanguageName()
}
