package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose

/**
 * Returns name of the purpose unchanged as a String selector.
 */
internal object PurposeNameGetter: Function1<TCFPurpose, String> {
    override fun invoke(purpose: TCFPurpose): String = purpose.name
}
