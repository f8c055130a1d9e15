package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Reads the same name as VendorNameGetter, so both give equal results.
 */
internal object VendorName2Getter: Function1<TCFVendor, String> {
    override fun invoke(vendor: TCFVendor): String = vendor.name
}
