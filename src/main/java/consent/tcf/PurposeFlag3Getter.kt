package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose

/**
 * Returns consent of the purpose unchanged, for use as a predicate.
 */
internal object PurposeFlag3Getter : (TCFPurpose) -> Boolean {
    override fun invoke(purpose: TCFPurpose): Boolean = purpose.consent
}
