/*
 * Carries the per-purpose fast consents, the TC string and the combined granted flag.
 */
package consent

import app.consent6.FastTcsConsent

internal data class FastConsentInfo(
    val fastTcsConsents: List<FastTcsConsent>,
    val tcString: String,
    val checkFastConsents: Boolean,
)
