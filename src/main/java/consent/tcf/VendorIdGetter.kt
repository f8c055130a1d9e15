package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Exposes id of a vendor as a plain (TCFVendor) -> Int function value.
 */
internal object VendorIdGetter : (TCFVendor) -> Int {
    override fun invoke(vendor: TCFVendor): Int = vendor.id
}
