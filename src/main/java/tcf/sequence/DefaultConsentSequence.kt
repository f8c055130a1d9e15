/*
 * Supplies a fixed layout of four segments, each mapped to the ordered field names it holds. The
 * class is a SequenceHolder whose sequence is always the MapType variant. That map is built once
 * per instance and cannot be reassigned, since it is a val.
 */
package tcf.sequence

import com.usercentrics.tcf.core.model.Fields
import com.usercentrics.tcf.core.model.Segment

class DefaultConsentSequence : SequenceHolder() {
    /**
     * CORE lists 19 names, PUBLISHER_TC five, and VENDORS_ALLOWED and VENDORS_DISCLOSED one each.
     * The strings are the name values of Fields members, so renaming a member changes them. mapOf
     * keeps the segments in the order written.
     */
    val sequence: SequenceVersionMapType = SequenceVersionMapType.MapType(
        mapOf(
            Segment.CORE to listOf(
                Fields.version.name,
                Fields.created.name,
                Fields.lastUpdated.name,
                Fields.cmpId.name,
                Fields.cmpVersion.name,
                Fields.consentScreen.name,
                Fields.consentLanguage.name,
                Fields.vendorListVersion.name,
                Fields.policyVersion.name,
                Fields.isServiceSpecific.name,
                Fields.useNonStandardStacks.name,
                Fields.specialFeatureOptins.name,
                Fields.purposeConsents.name,
                Fields.purposeLegitimateInterests.name,
                Fields.purposeOneTreatment.name,
                Fields.publisherCountryCode.name,
                Fields.vendorConsents.name,
                Fields.vendorLegitimateInterests.name,
                Fields.publisherRestrictions.name
            ),
            Segment.PUBLISHER_TC to listOf(
                Fields.publisherConsents.name,
                Fields.publisherLegitimateInterests.name,
                Fields.numCustomPurposes.name,
                Fields.publisherCustomConsents.name,
                Fields.publisherCustomLegitimateInterests.name
            ),
            Segment.VENDORS_ALLOWED to listOf(
                Fields.vendorsAllowed.name
            ),
            Segment.VENDORS_DISCLOSED to listOf(
                Fields.vendorsDisclosed.name
            )
        )
    )
}
