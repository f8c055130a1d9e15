package app.purchase4

import app.retrofit.BaseAuthedRequest
import app.retrofit.PurchaseApi
import com.melvero.mca.gvpclient.model.PricingModel

/** Class presenting GetAvailablePricingModelsRequest */
class GetAvailablePricingModelsRequest(private val apiService: PurchaseApi) : BaseAuthedRequest<List<PricingModel>>() {
    override val path = "PurchaseService.svc/GetAvailablePricingModels"

    /**
     * No parameters are added here; the result is the pricing models list the service answers.
     */
    override suspend fun fetchResponse() = apiService.getPricingModels(buildGetParams())
}
