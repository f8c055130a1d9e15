package app.purchase4

import app.retrofit.BaseAuthedRequest
import app.retrofit.PurchaseApi

/** Class presenting GetAvailablePricingModelsRequest */
class GetAvailablePricingModelsRequest(private val apiService: PurchaseApi) : BaseAuthedRequest<Any?>() {
    override val path = "PurchaseService.svc/GetAvailablePricingModels"

    /**
     * No parameters are added here, and the response type stays Any?.
     */
    override suspend fun fetchResponse() = apiService.getPricingModels(buildGetParams())
}
