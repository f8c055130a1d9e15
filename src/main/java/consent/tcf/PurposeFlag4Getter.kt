package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose

/**
 * Returns legitimateInterestConsent of the purpose unchanged, for use as a predicate.
 */
internal object PurposeFlag4Getter : (TCFPurpose) -> Boolean {
    override fun invoke(purpose: TCFPurpose): Boolean = purpose.legitimateInterestConsent
}
