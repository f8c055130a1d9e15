/*
 * Keeps only a purchase repository from its constructor and defines no methods.
 */
package app.purchase

import purchase2.PurchaseRepository

class PendingPurchaseUseCase(
    private val purchaseRepository: PurchaseRepository,
)
