package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Returns showLegitimateInterestToggle of the vendor unchanged, for use as a predicate.
 */
internal object VendorFlag2Getter : (TCFVendor) -> Boolean {
    override fun invoke(vendor: TCFVendor): Boolean = vendor.showLegitimateInterestToggle
}
