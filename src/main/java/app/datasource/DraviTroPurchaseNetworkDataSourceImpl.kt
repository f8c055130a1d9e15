/*
 * Validates vouchers, cancels products and creates purchases by getting a request object from
 * Koin, setting its session, filling its parameters and awaiting getData. Each call follows the
 * same order: the session and parameters are assigned before getData runs. The resulting Either is
 * then unwrapped, so the right side's content becomes the returned value and a left
 * GVPClientException is handed back to the caller.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import app.purchase4.CancelProductRequest
import app.purchase4.CreatePurchaseRequest
import app.purchase4.ValidateVoucherRequest
import arrow.core.Either
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.SimpleItem
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DraviTroPurchaseNetworkDataSourceImpl : VoucherProductDataSource, KoinComponent {
    override suspend fun getVoucher(
        gvpSession: Session,
        voucherCode: String,
        productId: Long,
        pricingModelId: Long,
        productType: ProductType
    ): Either<GVPClientException, Voucher> {
        val req = get<ValidateVoucherRequest>()
        req.gvpSession = gvpSession
        req.populateParams(voucherCode, productId, pricingModelId, productType)
        val result = req.getData()
        return when (result) {
            is Either.Right -> {
                // A right result whose content is null becomes a left with the message "voucher is
                // null", so a Right returned here always carries a voucher.
                result.b.content?.let { Either.right(it) } ?: Either.left(GVPClientException("voucher is null"))
            }
            is Either.Left -> {
                // The left already has the GVPClientException type, so it is returned as is.
                result
            }
        }
    }

    override suspend fun cancelProduct(
        gvpSession: Session,
        productId: Long,
        productType: ProductType,
        pin: String
    ): Either<GVPClientException, CancelProduct> {
        val req = get<CancelProductRequest>()
        req.gvpSession = gvpSession
        req.populateParams(productId, productType, pin)
        val result = req.getData()
        return when (result) {
            is Either.Right -> {
                // The content is wrapped directly, with no null check.
                Either.right(result.b.content)
            }
            is Either.Left -> {
                // A new left is built around the same exception.
                Either.left(result.a)
            }
        }
    }

    override suspend fun createPurchase(
        gvpSession: Session,
        productId: Long,
        pricingModelId: Long,
        paymentType: PaymentType,
        productType: ProductType,
        pin: String,
        voucherCode: String?
    ): Either<GVPClientException, PurchaseResponse> {
        val req = get<CreatePurchaseRequest>()
        req.gvpSession = gvpSession
        req.populateParams(productId, pricingModelId, paymentType, productType, pin, voucherCode)
        val result = req.getData()
        return when (result) {
            is Either.Right -> {
                // apply returns the same content object after SimpleItem.compact has run on its
                // product, so the caller gets the response after compact has run.
                Either.right(result.b.content.apply {
                    SimpleItem.compact(this.product)
                })
            }
            is Either.Left -> {
                Either.left(result.a)
            }
        }
    }

}
