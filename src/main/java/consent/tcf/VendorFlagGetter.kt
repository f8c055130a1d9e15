package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Returns showConsentToggle of the vendor unchanged, for use as a predicate.
 */
internal object VendorFlagGetter : (TCFVendor) -> Boolean {
    override fun invoke(vendor: TCFVendor): Boolean = vendor.showConsentToggle
}
