package com.melvero.mca.gvpclient.model.type

/**
 * Purchase statuses with two keys: a display string and an integer code. Both lookups scan the
 * entries in order and return UNKNOWN when nothing matches, so callers never receive null.
 */
enum class PurchaseStatusType(val value: String, val intValue: Int) {
    UNKNOWN("Unknown", 0),
    PENDING("Pending", 1),
    FINISHED("Finished", 2),
    ERROR("Error", 3),
    CANCELLED("Cancelled", 4),
    WAITING_PAYMENT("WaitingPayment", 5),
    PENDING_OB_ACTIVATION("PendingOBActivation", 6),
    PENDING_OB_CANCELLATION("PendingOBCancellation", 7),
    CANCELLING("Cancelling", 8),
    ACTIVE("Active", 9),
    TRIAL("Trial", 10),
    PENDING_OB_SYNCHRONIZATION("PendingOBSynchronization", 11),
    PENDING_DEVICE_SYNCHRONIZATION("PendingDeviceSynchronization", 12),
    CHARGED("Charged", 13),
    TO_BE_CANCELLED("ToBeCancelled", 14),
    REFUSED("Refused", 15),
    FAILED("Failed", 16),
    ERROR_IN_CANCELLATION("ErrorInCancellation", 17),
    CANCELED_AT_SIA_PENDING_IN_GVP("CanceledAtSiaPendingInGvp", 18),
    USER_NOT_AUTHORIZED("UserNotAuthorized", 19),
    INVALID_REQUESTED_OPERATION("InvalidRequestedOperation", 20);

    companion object {
        /**
         * Matches on intValue, so 9 gives ACTIVE; null gives UNKNOWN.
         */
        fun fromInt(value: Int?): PurchaseStatusType {
            return entries.firstOrNull { it.intValue == value } ?: UNKNOWN
        }

        /**
         * Comparison ignores case, so "pending" gives PENDING. A null argument matches no entry,
         * since every string value is non-null.
         */
        fun fromString(value: String?): PurchaseStatusType {
            return entries.firstOrNull { value.equals(it.value, true) }
                ?: UNKNOWN
        }
    }
}
