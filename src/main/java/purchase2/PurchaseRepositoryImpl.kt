/*
 * Implements PurchaseRepository by fetching the current session from AuthenticationRepository and
 * passing it, through flatMap on the converted Result, to VoucherProductDataSource for each
 * network call. Three of the four operations move their work onto ioDispatcher, while
 * createPurchaseWithPin runs on the caller's context. Outcomes of the purchase and voucher calls
 * are written to GvpClientLogger. The voucher purchase also checks the PIN locally first and
 * invalidates the user through UserManager afterwards.
 */
package purchase2

import app.config.Session
import app.datasource.VoucherProductDataSource
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.result.Result
import app.result.toResult
import app.user.UserManager
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.CancelProduct
import com.melvero.mca.gvpclient.model.PurchaseResponse
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

public class PurchaseRepositoryImpl(
    private val userRepository: UserManager,
    private val authenticationRepository: AuthenticationRepository,
    private val networkDataSource: VoucherProductDataSource,
    private val ioDispatcher: CoroutineDispatcher
): PurchaseRepository {
    override suspend fun cancelProduct(
        productId: Long,
        productType: ProductType,
        pin: String
    ): Result<GVPClientException, CancelProduct> {
        // Both the session fetch and the cancel request run on ioDispatcher, and unlike the other
        // calls this result is not logged.
        return withContext(ioDispatcher) {
            getAuthenticatedUser().flatMap { session ->
                networkDataSource.cancelProduct(session, productId, productType, pin).toResult()
            }
        }
    }

    override suspend fun createPurchaseWithPin(
        productId: Long,
        pricingModelId: Long,
        paymentType: PaymentType,
        productType: ProductType,
        pin: String,
    ): Result<GVPClientException, PurchaseResponse> {
        // Passing voucherCode as null here is what separates this call from
        // createPurchaseWithPinAndVoucher at the data source; apply logs the result's string form
        // and returns the same result.
        return getAuthenticatedUser()
            .flatMap { session ->
                networkDataSource.createPurchase(
                    gvpSession = session,
                    productId = productId,
                    pricingModelId = pricingModelId,
                    paymentType = paymentType,
                    productType = productType,
                    pin = pin,
                    voucherCode = null
                ).toResult()
            }.apply { GvpClientLogger.debug(toString()) }
    }

    override suspend fun getVoucher(
        voucherCode: String,
        productId: Long,
        pricingModelId: Long,
        productType: ProductType,
    ): Result<GVPClientException, Voucher> {
        // Voucher lookup takes the same path as the others: it fetches the session, then sends the
        // request on ioDispatcher and logs the outcome.
        return withContext(ioDispatcher) {
            getAuthenticatedUser().flatMap { session ->
                networkDataSource.getVoucher(
                    gvpSession = session,
                    voucherCode = voucherCode,
                    productId = productId,
                    pricingModelId = pricingModelId,
                    productType = productType
                ).toResult()
            }.apply { GvpClientLogger.debug(toString()) }
        }
    }

    override suspend fun createPurchaseWithPinAndVoucher(
        productId: Long,
        pricingModelId: Long,
        paymentType: PaymentType,
        productType: ProductType,
        pin: String,
        voucherCode: String,
    ): Result<GVPClientException, PurchaseResponse> {
        return withContext(ioDispatcher) {
            // The PIN is checked before any session fetch. An empty string yields code 901 and a
            // length of 1 to 3, such as "123", yields 902, so neither reaches the network; a PIN
            // such as "1234" or longer goes on. Only this method checks the PIN.
            val result: Result<GVPClientException, PurchaseResponse> = if (pin.isEmpty()){
                Result.left(GVPClientException("Invalid Empty Pin", 901))
            }else if(pin.length < 4){
                Result.left(GVPClientException("Invalid Pin", 902))
            } else {
                getAuthenticatedUser()
                    .flatMap { session ->
                        networkDataSource.createPurchase(
                            gvpSession = session,
                            productId = productId,
                            pricingModelId = pricingModelId,
                            paymentType = paymentType,
                            productType = productType,
                            pin = pin,
                            voucherCode = voucherCode
                        ).toResult()
                    }
            }
            // The user is invalidated after every outcome, including the 901 and 902 pin failures,
            // so the next read fetches its rights again. also returns the result unchanged.
            result.also {
                userRepository.invalidateUser()
                GvpClientLogger.debug(it.toString())
            }
        }
    }

    /**
     * Turns the session fetch into a Result, which every operation here chains on with flatMap to
     * obtain the Session for its data source call.
     */
    suspend fun getAuthenticatedUser(): Result<GVPClientException, Session> {
        return authenticationRepository.fetchSession().toResult()
    }

    companion object
}
