package app.purchase

import app.catalog5.launchToCallbackTyped
import app.config.ResultCallback
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.type.ProductType
import purchase2.PurchaseRepository
import kotlinx.coroutines.CoroutineScope

class CancelProductUseCase(
    private val purchaseRepository: PurchaseRepository,
) {
    /**
     * The pin is passed through as given (none as an empty one), and the repository's Result is
     * returned unchanged.
     */
    suspend operator fun invoke(productId: Long, productType: ProductType, pin: String?): Result<GVPClientException, CancelProduct> =
        purchaseRepository.cancelProduct(productId, productType, pin.orEmpty())

    // Runs the suspending cancellation in the given scope and reports the outcome to the listener
    operator fun invoke(
        id: Long,
        productType: ProductType,
        pin: String?,
        listener: ResultCallback<CancelProduct>,
        scope: CoroutineScope
    ) {
        // this(...) resolves to the suspending overload above, because these arguments match its
        // signature.
        launchToCallbackTyped(
            { this(id, productType, pin) },
            listener,
            scope
        )
    }
}
