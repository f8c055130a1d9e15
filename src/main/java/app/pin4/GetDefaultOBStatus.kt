package app.pin4

/**
 * Default values for parental-control PIN and purchase-control PIN.
 */
data class GetDefaultOBStatus(
    val parentalPIN: String?,
    val purchasePin: String?
)
