package app.datasource

import app.error.GVPClientException
import app.config.Session
import app.result.Result
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType

/**
 * Each operation takes the caller's Session explicitly, and errors arrive as GVPClientException
 * inside Result.
 */
interface VoucherProductDataSource {
	suspend fun redeemVoucher(
	gvpSession: Session, voucherCode: String,
	productId: Long,
		pricingModelId: Long,
		productType: ProductType
	): Result<GVPClientException, Voucher>
	suspend fun cancelProduct(gvpSession: Session, productId: Long, productType: ProductType, pin: String): Result<GVPClientException, CancelProduct>
	/**
	 * Purchase takes both a paymentType and a voucherCode, along with the pin.
	 */
	suspend fun purchaseProduct(gvpSession: Session, productId: Long, pricingModelId: Long, paymentType: PaymentType, productType: ProductType, pin: String, voucherCode: String): Result<GVPClientException, PurchaseResponse>
}
