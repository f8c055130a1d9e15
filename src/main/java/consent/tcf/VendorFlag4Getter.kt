package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Returns legitimateInterestConsent of the vendor unchanged, for use as a predicate.
 */
internal object VendorFlag4Getter : (TCFVendor) -> Boolean {
    override fun invoke(vendor: TCFVendor): Boolean = vendor.legitimateInterestConsent
}
