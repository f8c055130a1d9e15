/*
 * Enumerates five purchase statuses. SubscriptionResult.Loaded carries one, possibly null.
 */
package subscription

enum class PurchaseStatus {
    UNKNOWN,
    PURCHASED,
    NOT_PURCHASED,
    CANCELLING,
    NOT_AFFORDABLE
}
