package app.purchase4

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.PurchaseApi
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.ProductType

/** Class presenting CancelProductRequest */
class CancelProductRequest(private val apiService: PurchaseApi) : BaseAuthedRequest<CancelProduct>() {
    override val path = "PurchaseService.svc/CancelProduct"

    override suspend fun fetchResponse(): Response<BaseResponse<CancelProduct>> = apiService.cancelProduct(buildGetParams())

    /**
     * Populates request parameters
     *
     * @param productId identification of the product to be canceled
     * @param productType type of product to be canceled
     * @param pin optional pin code
     */
    fun populateParams(productId: Long, productType: ProductType, pin: String?) {
        queryParams["productId"] = productId.toString()
        // This endpoint names the key productTypeId, whereas CreatePurchase uses productType.
        queryParams["productTypeId"] = productType.value.toString()
        // A null pin leaves the key out entirely, so no empty pin is sent; an empty string is
        // still sent as given.
        if (pin != null) {
            queryParams["pin"] = pin
        }
    }
}
