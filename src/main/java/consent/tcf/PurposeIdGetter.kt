package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose

/**
 * Exposes id of a purpose as a plain (TCFPurpose) -> Int function value.
 */
internal object PurposeIdGetter: Function1<TCFPurpose, Int> {
    override fun invoke(purpose: TCFPurpose): Int = purpose.id
}
