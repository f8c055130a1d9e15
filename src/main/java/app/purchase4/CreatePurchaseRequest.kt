/*
 * Builds an authenticated purchase-creation call. populateParams writes the purchase details into
 * the inherited queryParams. fetchResponse then passes them through buildGetParams to
 * PurchaseApi.createPurchase. populateParams must therefore run before fetchResponse, or the
 * product, pricing and payment fields are missing from the request.
 */
package app.purchase4

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.PurchaseApi
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType

/** Class presenting CreatePurchaseRequest */
class CreatePurchaseRequest(private val apiService: PurchaseApi) : BaseAuthedRequest<PurchaseResponse>() {
    override val path = "PurchaseService.svc/CreatePurchase"

    override suspend fun fetchResponse(): Response<BaseResponse<PurchaseResponse>> = apiService.createPurchase(buildGetParams())

    fun populateParams(productId: Long, pricingModelId: Long, paymentType: PaymentType, productType: ProductType, pin: String?, voucherCode: String?) {
        queryParams["productId"] = productId.toString()
        queryParams["pricingModelId"] = pricingModelId.toString()
        // Payment and product types are sent as the string form of their value field, not by the
        // type's own name.
        queryParams["paymentType"] = paymentType.value.toString()
        queryParams["productType"] = productType.value.toString()

        // A null pin or voucher code leaves its key out of queryParams instead of sending an empty
        // value.
        if (pin != null) {
            queryParams["pin"] = pin
        }

        if (voucherCode != null) {
            queryParams["voucherCode"] = voucherCode
        }
    }
}
