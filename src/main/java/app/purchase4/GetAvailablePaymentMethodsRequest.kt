package app.purchase4

import app.retrofit.BaseAuthedRequest
import app.retrofit.PurchaseApi

/** Class presenting GetAvailablePaymentMethodsRequest */
class GetAvailablePaymentMethodsRequest(private val apiService: PurchaseApi) : BaseAuthedRequest<Any?>() {
    override val path = "PurchaseService.svc/GetAvailablePaymentMethods"

    /**
     * Sends no extra parameters, and the untyped Any? result is left for callers to interpret.
     */
    override suspend fun fetchResponse() = apiService.getPaymentMethods(buildGetParams())
}
