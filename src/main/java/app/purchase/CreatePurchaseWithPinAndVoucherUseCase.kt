/*
 * Places a purchase for one dialog item using a pin and a voucher, logging the item before the
 * repository call and the result after it, then returning that result unchanged.
 */
package app.purchase

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import purchase2.PurchaseRepository
import util.log.PayTvLog

class CreatePurchaseWithPinAndVoucherUseCase(
    private val purchaseRepository: PurchaseRepository,
) {
    suspend operator fun invoke(
        purchaseItem: PurchaseDialogItem, pin: String, voucher: String, isValidVoucher : Boolean
    ): Result<GVPClientException, PurchaseResponse> {
        PayTvLog.debug("CreatePurchaseWithPinAndVoucherUseCase::invoke", "purchaseItem: $purchaseItem")
        // The voucher code is sent as an empty string unless isValidVoucher is true, so an
        // unchecked voucher never reaches the purchase.
        val result = purchaseRepository.createPurchaseWithPinAndVoucher(
            productId = purchaseItem.id,
            pricingModelId = purchaseItem.priceItemId,
            paymentType = purchaseItem.paymentType,
            productType = purchaseItem.productType,
            pin = pin,
            voucherCode = if(!isValidVoucher) "" else voucher)

        PayTvLog.debug("CreatePurchaseWithPinAndVoucherUseCase::invoke", "result: $result")
        return result
    }
}
