package consent.tcf

import com.usercentrics.sdk.services.deviceStorage.models.StorageVendor
import com.usercentrics.sdk.services.tcf.interfaces.IdAndName
import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor

/**
 * Converts one vendor using the same rules as the list mapping below.
 */
fun TCFVendor.toStorageVendor(): StorageVendor = buildStorageVendor()

/**
 * An empty list gives an empty map; keys come from id of each vendor.
 */
fun List<TCFVendor>.toStorageVendorMap(): Map<Int, StorageVendor> = buildStorageVendorMap()

private fun TCFVendor.buildStorageVendor(): StorageVendor {
    // StorageVendor takes these positionally, so the legitimateInterestPurposes, purposes, specialPurposes order must stay.
    return StorageVendor(
        legitimateInterestPurposes.toIds(),
        purposes.toIds(),
        specialPurposes.toIds(),
    )
}

/**
 * Keeps input order and any duplicate ids; empty input gives an empty list.
 */
private fun Iterable<IdAndName>.toIds(): List<Int> =
    map { idAndName -> idAndName.id }

/**
 * associate keeps the last vendor when two share the same id key.
 */
private fun List<TCFVendor>.buildStorageVendorMap(): Map<Int, StorageVendor> =
    associate { vendor ->
        vendor.id to vendor.buildStorageVendor()
    }
