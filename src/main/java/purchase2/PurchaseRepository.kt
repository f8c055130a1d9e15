/*
 * Declares the purchase operations the app runs against a voucher and product backend: cancelling
 * a product, buying one with a PIN, with or without a voucher code, and looking up a voucher for a
 * product and pricing model. Every method suspends and returns a Result whose left side is a
 * GVPClientException.
 */
package purchase2

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType

public interface PurchaseRepository {
    public suspend fun cancelProduct(
        productId: Long,
        productType: ProductType,
        pin: String
    ): Result<GVPClientException, CancelProduct>
    public suspend fun createPurchaseWithPin(
        productId: Long,
        pricingModelId: Long,
        paymentType: PaymentType,
        productType: ProductType,
        pin: String
    ): Result<GVPClientException, PurchaseResponse>
    public suspend fun getVoucher(
        voucherCode: String,
        productId: Long,
        pricingModelId: Long,
        productType: ProductType
    ): Result<GVPClientException, Voucher>
    /**
     * Takes the voucherCode that createPurchaseWithPin leaves out.
     */
    public suspend fun createPurchaseWithPinAndVoucher(
        productId: Long,
        pricingModelId: Long,
        paymentType: PaymentType,
        productType: ProductType,
        pin: String,
        voucherCode: String
    ): Result<GVPClientException, PurchaseResponse>
}
