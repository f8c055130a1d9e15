/*
 * A closed set of purchase flow states: parameterless singletons, plus classes carrying a purchase
 * response, a nullable voucher, or error details.
 */
package app.purchase

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.Voucher

sealed class PurchaseState {
    object Idle : PurchaseState()
    object Loading2 : PurchaseState()
    class Success(val purchaseResponse: PurchaseResponse) : PurchaseState()
    class VoucherSuccess(val voucher: Voucher?) : PurchaseState()
    class Failure(val errorMsg: String, val exception : GVPClientException? = null) : PurchaseState()
    /**
     * Unlike Failure, errorMsg is private here and the exception cannot be omitted.
     */
    class Error(
        private val errorMsg: String,
        val exception: GVPClientException) : PurchaseState()

    class ErrorMessage(val errorMsg: String) : PurchaseState()
    object Cancelled : PurchaseState()
    object Done : PurchaseState()
}
