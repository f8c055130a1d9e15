/*
 * Quantity, product id, price and currency describing one in-app purchase.
 */
package app.analytics4

data class AnalyticsPurchaseInAppData(
    val quantity: Int,
    val productId: String,
    val productPrice: Float,
    val currency: String,
)
