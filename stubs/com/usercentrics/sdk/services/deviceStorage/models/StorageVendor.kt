// Stand-in for the Usercentrics SDK's StorageVendor (not served by any registry here): the
// purpose ids a TCF vendor is stored with.
package com.usercentrics.sdk.services.deviceStorage.models

data class StorageVendor(
    val legitimateInterestPurposeIds: List<Int>,
    val consentPurposeIds: List<Int>,
    val specialPurposeIds: List<Int>,
)
