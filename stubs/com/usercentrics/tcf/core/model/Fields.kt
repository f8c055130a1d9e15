// Stand-in for the TC string field names of the TCF encoder inside the Usercentrics SDK (not
// served by any registry here); each entry's name is the field's name.
package com.usercentrics.tcf.core.model

@Suppress("EnumEntryName")
enum class Fields {
    cmpId,
    cmpVersion,
    consentLanguage,
    consentScreen,
    created,
    isServiceSpecific,
    lastUpdated,
    policyVersion,
    publisherConsents,
    publisherCountryCode,
    publisherCustomConsents,
    publisherCustomLegitimateInterests,
    publisherLegitimateInterests,
    publisherRestrictions,
    purposeConsents,
    purposeLegitimateInterests,
    purposeOneTreatment,
    specialFeatureOptins,
    useNonStandardStacks,
    vendorConsents,
    vendorLegitimateInterests,
    vendorListVersion,
    vendorsAllowed,
    vendorsDisclosed,
    version,
    numCustomPurposes,
}
