package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Returns name of the vendor unchanged as a String selector.
 */
internal object VendorNameGetter: Function1<TCFVendor, String> {
    override fun invoke(vendor: TCFVendor): String = vendor.name
}
