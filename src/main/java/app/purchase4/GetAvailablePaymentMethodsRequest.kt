package app.purchase4

import app.retrofit.BaseAuthedRequest
import app.retrofit.PurchaseApi
import com.melvero.mca.gvpclient.model.PaymentMethod

/** Class presenting GetAvailablePaymentMethodsRequest */
class GetAvailablePaymentMethodsRequest(private val apiService: PurchaseApi) : BaseAuthedRequest<List<PaymentMethod>>() {
    override val path = "PurchaseService.svc/GetAvailablePaymentMethods"

    /**
     * Sends no extra parameters; the result is the methods list the service answers.
     */
    override suspend fun fetchResponse() = apiService.getPaymentMethods(buildGetParams())
}
