package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose

/**
 * Returns showLegitimateInterestToggle of the purpose unchanged, for use as a predicate.
 */
internal object PurposeFlag2Getter : (TCFPurpose) -> Boolean {
    override fun invoke(purpose: TCFPurpose): Boolean = purpose.showLegitimateInterestToggle
}
