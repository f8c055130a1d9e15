package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFSpecialPurpose

/**
 * Returns name of the special purpose unchanged as a String selector.
 */
internal object SpecialPurposeNameGetter: Function1<TCFSpecialPurpose, String> {
    override fun invoke(specialPurpose: TCFSpecialPurpose): String = specialPurpose.name
}
