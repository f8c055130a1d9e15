package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Returns consent of the vendor unchanged, for use as a predicate.
 */
internal object VendorFlag3Getter : (TCFVendor) -> Boolean {
    override fun invoke(vendor: TCFVendor): Boolean = vendor.consent
}
