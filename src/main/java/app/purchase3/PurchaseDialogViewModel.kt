/*
 * Runs the purchase dialog: it validates voucher codes and creates purchases with a pin or
 * voucher, then publishes each outcome as a PurchaseState. After each state is set, handleState
 * copies the relevant part into the UI model. onVoucherTextChanged starts validation as the user
 * types, and onPurchaseClicked either validates an unapplied voucher or submits the purchase. The
 * base class is given Dispatchers.Main, and all updates use setValue, which LiveData allows only
 * on the main thread.
 */
package app.purchase3

import app.purchase.CreatePurchaseWithPinAndVoucherUseCase
import app.purchase.PurchaseState
import app.purchase.ValidateVoucherUseCase
import app.purchase.VoucherValidationResult
import app.resources.getStringWithParams
import app.viewmodel2.BaseViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import app.result.Result
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import purchase.text.PurchaseTextFormatter
import app.purchase.dialog.PurchaseDialogViewModel as PurchaseDialogUiModel
import util.log.PayTvLog
import com.melvero.mca.go.R

/**
 * ViewModel for the purchase dialog
 */
class PurchaseDialogViewModel(
    private val purchaseItem: PurchaseDialogItem,
    private val validateVoucherUseCase: ValidateVoucherUseCase,
    private val createPurchaseWithPinOrVoucherUseCase: CreatePurchaseWithPinAndVoucherUseCase,
    private val purchaseDialogUtils: PurchaseTextFormatter,
) : BaseViewModel(Dispatchers.Main) {

    // State for purchase flow
    val purchaseState = MutableLiveData<PurchaseState>()

    // Holds the UI-specific data of the dialog
    private val view = PurchaseDialogUiModel(purchaseItem)

    /**
     * Reads the value just set, so it must be called after each setValue. Only Failure, Cancelled,
     * ErrorMessage and VoucherSuccess change the view; Error, Success, Loading2, Done and Idle are
     * only logged.
     */
    private fun handleState() = purchaseState.value?.let { state ->
        when (state) {
            is PurchaseState.Failure -> view.showErrorMessage(state.errorMsg)

            is PurchaseState.Cancelled -> view.showVoucherError(
                getStringWithParams(R.string.purchase_voucher_error_cancelled)
            )

            is PurchaseState.ErrorMessage -> view.showVoucherError(state.errorMsg)

            is PurchaseState.VoucherSuccess -> {
                val voucher = state.voucher
                // With finalPrice 0.0f the voucher is applied directly, and with 4.99f through
                // applyVoucher. A null voucher compares unequal here and also goes to
                // applyVoucher.
                if (voucher?.finalPrice == 0.0f) {
                    view.applyVoucherDirect(voucher)
                } else {
                    view.applyVoucher(voucher)
                }

                // Records the voucher name for analytics on the shared item, or an empty string
                // when the voucher is null.
                purchaseItem.analyticsGlobalContent.voucherName = voucher?.voucherName ?: ""
            }
            else -> PayTvLog.d("ignoring state $state")
        }
    }

    fun getView(): PurchaseDialogUiModel {
        return view
    }

    fun resetState() {
        PayTvLog.d("sending reset state")
        purchaseState.setValue(PurchaseState.Idle)
    }

    fun onTextChanged(voucher: CharSequence, start: Int, before: Int, count: Int) {
        PayTvLog.d("text changed")
        // Any edit clears only the general error message, not the voucher error.
        view.clearErrorMessage()
    }

    fun onPurchaseClicked() {
        PayTvLog.d("purchase clicked")
        view.showDialog()
        purchaseState.setValue(PurchaseState.Loading2)

        launch {
            PayTvLog.d("voucherText = ${view.voucherNumber.value}, voucherApplied = ${view.voucherApplied.value}")

            // A typed but unapplied voucher triggers validation instead of a purchase, so the user
            // must click again to buy. validateVoucher starts its own coroutine, so hideDialog
            // runs without waiting for the validation result.
            if (view.voucherNumber.value.orEmpty()
                    .isNotEmpty() && view.voucherApplied.value != true
            ) {
                validateVoucher()
                view.hideDialog()
            } else {
                // The pin argument is read from view.voucherInput.
                val result = createPurchaseWithPinOrVoucherUseCase(
                    purchaseItem = purchaseItem,
                    pin = view.voucherInput.value.orEmpty(),
                    voucher = view.voucherNumber.value.orEmpty(),
                    isValidVoucher = view.voucherApplied.value ?: false
                )

                when (result) {
                    is Result.Success -> {
                        PayTvLog.d("purchase succeeded: ${result.data}")
                        purchaseState.setValue(PurchaseState.Success(result.data))
                    }

                    is Result.Failure -> {
                        val err = result.data
                        PayTvLog.e("purchase failed: ${err.message}")

                        // Code 62 gives Failure with the error's own message. Codes 901 and 902
                        // give Failure with an already-purchased text. Any other code gives Error,
                        // which handleState does not show, so only purchaseState observers see it.
                        val state = when (err.throwableCode) {
                            62 ->
                                PurchaseState.Failure(err.localizedMessage ?: "", err)

                            901 ->
                                PurchaseState.Failure(getStringWithParams(R.string.purchase_already_purchased_vod))

                            902 ->
                                PurchaseState.Failure(getStringWithParams(R.string.purchase_already_purchased_dvr))

                            else ->
                                PurchaseState.Error(err.localizedMessage ?: "", err)
                        }

                        purchaseState.setValue(state)
                    }
                }

                handleState()
                view.hideDialog()
            }
        }
    }

    fun onCloseClicked() {
        PayTvLog.d("close clicked")
        view.reset()
    }

    fun resetErrors() {
        view.clearErrorMessage()
        view.clearVoucherError()
    }

    fun onVoucherTextChanged(voucher: CharSequence, start: Int, before: Int, actualLenght: Int) {
        PayTvLog.d("voucher text changed, current voucher = |${view.voucherNumber.value}|, new voucher = |$voucher|")
        view.clearVoucherError()
        // Validation runs only when the edit changes the length. For example, typing one character
        // (before 0, count 1) validates, while replacing one character with another (1 and 1) does
        // not.
        if (actualLenght != before) {
            if (purchaseDialogUtils.isValidVoucherCode(voucher.toString())) {
                view.voucherNumber.setValue(voucher.toString())
                validateVoucher()
            }
        }

    }

    fun validateVoucher() {
        // An applied voucher is never validated again, even if the text later changes.
        if (view.voucherApplied.value == true) {
            return
        }

        PayTvLog.d("validating voucher = ${view.voucherNumber.value}")
        view.showLoading()

        // Done is published before the request starts. handleState would only log it.
        purchaseState.setValue(PurchaseState.Done)

        launch {
            val result =
                validateVoucherUseCase(purchaseItem, view.voucherNumber.value.orEmpty())
            // A length error maps to Cancelled, which shows a fixed cancelled message rather than
            // the use case's text.
            val state = when (result) {
                is VoucherValidationResult.ValidVoucher ->
                    PurchaseState.VoucherSuccess(result.voucher)

                is VoucherValidationResult.OnValidateVoucherLenghtError ->
                    PurchaseState.Cancelled

                is VoucherValidationResult.InvalidVoucher ->
                    PurchaseState.ErrorMessage(result.errorMsg)
            }

            purchaseState.setValue(state)
            handleState()
            // The loading indicator is hidden only after the state has been applied to the view.
            view.hideLoading()
        }
    }

    companion object
}
