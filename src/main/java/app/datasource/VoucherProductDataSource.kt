package app.datasource

import app.error.GVPClientException
import app.config.Session
import arrow.core.Either
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType

/**
 * Each operation takes the caller's Session explicitly, and errors arrive as GVPClientException
 * on the Left.
 */
interface VoucherProductDataSource {
	suspend fun getVoucher(
	gvpSession: Session, voucherCode: String,
	productId: Long,
		pricingModelId: Long,
		productType: ProductType
	): Either<GVPClientException, Voucher>
	suspend fun cancelProduct(gvpSession: Session, productId: Long, productType: ProductType, pin: String): Either<GVPClientException, CancelProduct>
	/**
	 * Purchase takes both a paymentType and a voucherCode (null: none), along with the pin.
	 */
	suspend fun createPurchase(gvpSession: Session, productId: Long, pricingModelId: Long, paymentType: PaymentType, productType: ProductType, pin: String, voucherCode: String?): Either<GVPClientException, PurchaseResponse>
}
