/*
 * The outcomes of voucher validation are a valid voucher that may be null, an invalid one with a
 * message, or a code that is too short.
 */
package app.purchase

import com.melvero.mca.gvpclient.model.Voucher

sealed class VoucherValidationResult {
    class ValidVoucher(val voucher: Voucher?) : VoucherValidationResult()
    class InvalidVoucher(val errorMsg: String) : VoucherValidationResult()
    data object OnValidateVoucherLenghtError : VoucherValidationResult()
}
