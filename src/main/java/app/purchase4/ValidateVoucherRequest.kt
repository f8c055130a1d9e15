/*
 * Builds an authenticated voucher check. populateParams writes the voucher code, product, pricing
 * model and product type into queryParams. fetchResponse then sends them through buildGetParams to
 * PurchaseApi.validateVoucher.
 */
package app.purchase4

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.PurchaseApi
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.ProductType

/** Class presenting ValidateVoucherRequest */
class ValidateVoucherRequest(private val apiService: PurchaseApi) : BaseAuthedRequest<Voucher>() {
    override val path = "PurchaseService.svc/ValidateVoucher"

    override suspend fun fetchResponse(): Response<BaseResponse<Voucher>> = apiService.validateVoucher(buildGetParams())

    /**
     * Nothing here is optional, so every call sets all four keys; call it before fetchResponse.
     */
    fun populateParams(voucherCode: String, productId: Long, pricingModelId: Long, productType: ProductType) {
        queryParams["voucherCode"] = voucherCode
        queryParams["productId"] = productId.toString()
        queryParams["pricingModelId"] = pricingModelId.toString()
        queryParams["productType"] = productType.value.toString()
    }
}
