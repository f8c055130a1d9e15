/*
 * Checks a voucher code for a purchase dialog item. Empty and short codes are answered locally,
 * and only codes of six or more characters go to the repository, whose success or failure becomes
 * a VoucherValidationResult.
 */
package app.purchase

import app.result.Result
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import purchase2.PurchaseRepository
import util.log.PayTvLog

class ValidateVoucherUseCase(
    private val purchaseRepository: PurchaseRepository
) {
    suspend operator fun invoke(purchaseItem: PurchaseDialogItem, voucher: String):
            VoucherValidationResult {
        PayTvLog.debug("ValidateVoucherUseCase::invoke", "purchaseItem: $purchaseItem")
        // Short vouchers are rejected before asking the repository
        return if(voucher.isEmpty()){
            // An empty code is reported as invalid with an empty message, not as the length error.
            VoucherValidationResult.InvalidVoucher("")
        } else if (voucher.length < 6){
            VoucherValidationResult.OnValidateVoucherLenghtError
        } else getGVPSessionAndValidatePurchaseRequest(purchaseItem, voucher)
    }


    private suspend fun getGVPSessionAndValidatePurchaseRequest(
        purchaseItem: PurchaseDialogItem,
        voucher: String
    ): VoucherValidationResult
    {
        val result = purchaseRepository.getVoucher(voucher, purchaseItem.id, purchaseItem.priceItemId, purchaseItem.productType)

        return when (result) {
            is Result.Success -> {
                PayTvLog.debug("ValidateVoucherUseCase::invoke::getGVPSessionAndValidatePurchaseRequest", "valid voucher : ${result.data}")
                VoucherValidationResult.ValidVoucher(result.data)
            }

            is Result.Failure -> {
                PayTvLog.debug("ValidateVoucherUseCase::invoke::getGVPSessionAndValidatePurchaseRequest", " invalid voucher: ${result.error}")
                // A failure without a localized message yields an empty error message.
                VoucherValidationResult.InvalidVoucher(result.error.localizedMessage ?: "")
            }
        }
    }
}
