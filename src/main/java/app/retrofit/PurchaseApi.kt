/*
 * Purchase flow endpoints: validating a voucher, listing payment methods and pricing models,
 * creating a purchase and cancelling a product. All five are GET calls carrying a signed query map
 * and return the Retrofit Response wrapping a BaseResponse, so non-2xx statuses reach the caller
 * instead of throwing.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.PaymentMethod
import com.melvero.mca.gvpclient.model.PricingModel
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface PurchaseApi {
    @GET("PurchaseService.svc/ValidateVoucher")
    suspend fun validateVoucher(@QueryMap params: Map<String, String>): Response<BaseResponse<Voucher>>

    @GET("PurchaseService.svc/GetAvailablePaymentMethods")
    suspend fun getPaymentMethods(
        @QueryMap params: Map<String, String>
    ): Response<BaseResponse<List<PaymentMethod>>>

    /**
     * Creates a purchase through a GET, so the parameters must be signed with httpMethod GET, not
     * POST.
     */
    @GET("PurchaseService.svc/CreatePurchase")
    suspend fun createPurchase(@QueryMap params: Map<String, String>): Response<BaseResponse<PurchaseResponse>>

    @GET("PurchaseService.svc/GetAvailablePricingModels")
    suspend fun getPricingModels(@QueryMap params: Map<String, String>): Response<BaseResponse<List<PricingModel>>>

    @GET("PurchaseService.svc/CancelProduct")
    suspend fun cancelProduct(@QueryMap params: Map<String, String>): Response<BaseResponse<CancelProduct>>
}
