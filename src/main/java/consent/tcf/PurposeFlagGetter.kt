package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose

/**
 * Returns showConsentToggle of the purpose unchanged, for use as a predicate.
 */
internal object PurposeFlagGetter : (TCFPurpose) -> Boolean {
    override fun invoke(purpose: TCFPurpose): Boolean = purpose.showConsentToggle
}
