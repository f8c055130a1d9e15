package tcf.sequence

import So.b_2
import So.f_2

class DefaultConsentSequence : SequenceHolder() {
    /**
     * Maps each segment to its field names. List order is the field order for that segment, so
     * reordering entries changes the sequence.
     */
    val sequence: SequenceVersionMapType = SequenceVersionMapType.MapType(
        mapOf(
            f_2.CORE to listOf(
                b_2.version.j(),
                b_2.created.j(),
                b_2.lastUpdated.j(),
                b_2.cmpId.j(),
                b_2.cmpVersion.j(),
                b_2.consentScreen.j(),
                b_2.consentLanguage.j(),
                b_2.vendorListVersion.j(),
                b_2.policyVersion.j(),
                b_2.isServiceSpecific.j(),
                b_2.useNonStandardStacks.j(),
                b_2.specialFeatureOptins.j(),
                b_2.purposeConsents.j(),
                b_2.purposeLegitimateInterests.j(),
                b_2.purposeOneTreatment.j(),
                b_2.publisherCountryCode.j(),
                b_2.vendorConsents.j(),
                b_2.vendorLegitimateInterests.j(),
                b_2.publisherRestrictions.j()
            ),
            f_2.PUBLISHER_TC to listOf(
                b_2.publisherConsents.j(),
                b_2.publisherLegitimateInterests.j(),
                b_2.numCustomPurposes.j(),
                b_2.publisherCustomConsents.j(),
                b_2.publisherCustomLegitimateInterests.j()
            ),
            f_2.VENDORS_ALLOWED to listOf(
                b_2.vendorsAllowed.j()
            ),
            f_2.VENDORS_DISCLOSED to listOf(
                b_2.vendorsDisclosed.j()
            )
        )
    )
}
