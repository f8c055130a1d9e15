/*
 * Exposes a purchase dialog's display state as LiveData fields that a view can observe, seeded
 * from the given item and the voucher-input config flag. The formatter is injected through Koin
 * and turns the item and voucher data into the voucher and price texts. Callers open and close the
 * dialog, apply a voucher in one of two ways, post or clear error texts, and call reset to return
 * the voucher fields to their start values.
 */
package app.purchase.dialog

import androidx.lifecycle.MutableLiveData
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import app.config2.GvpConfigFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.text.PurchaseTextFormatter

class PurchaseDialogViewModel(private var purchaseItem: PurchaseDialogItem?) : KoinComponent {

    private val service by inject<PurchaseTextFormatter>()
    val loading = MutableLiveData<Boolean>().apply { value = false }
    val dialogVisible = MutableLiveData<Boolean>().apply { value = false }
    val voucherCode = MutableLiveData<String>().apply { value = "" }
    val voucherApplied = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Starts from the config flag, so the voucher field is hidden from the outset wherever that
     * flag is off.
     */
    val voucherInputVisible = MutableLiveData<Boolean>().apply { value = GvpConfigFacade.isVoucherInputEnabled() }

    val title = MutableLiveData<String>().apply { value = purchaseItem?.title }
    /**
     * Built at construction from the item's own price; applyVoucher later rebuilds it from the
     * voucher's final price instead.
     */
    val priceLabel = MutableLiveData<String>().apply { value = service.formatPriceSubtitle(purchaseItem, purchaseItem?.price) }
    val voucherInput = MutableLiveData<String>().apply { value = "" }
    val errorMessage = MutableLiveData<String>().apply { value = "" }

    val voucherNumber = MutableLiveData<String>().apply { value = purchaseItem?.voucher }
    val voucherError = MutableLiveData<String>().apply { value = "" }

    fun showErrorMessage(errorMsg: String) { errorMessage.value = errorMsg }
    fun showVoucherError(errorVoucher: String) { voucherError.value = errorVoucher }

    fun applyVoucher(voucher: Voucher?) {
        voucherInputVisible.value = false
        voucherApplied.value = true
        voucherCode.value = service.formatVoucherDiscount(voucher)
        // The label uses the voucher's final price, or null if there is no voucher, in place of
        // the item's price.
        priceLabel.value = service.formatPriceSubtitle(purchaseItem, voucher?.finalPrice)
        // This writes into the shared item object, so any other holder of it sees the new price;
        // nothing changes when the voucher or its final price is null.
        voucher?.finalPrice?.toFloat()?.let {
            purchaseItem?.analyticsGlobalContent?.price = it
        }
    }

    fun applyVoucherDirect(voucher: Voucher?) {
        voucherInputVisible.value = false
        voucherApplied.value = true
        voucherCode.value = service.formatRemainingMonths(voucher)
        // Unlike applyVoucher, the label here comes from the item alone and ignores the voucher's
        // price.
        priceLabel.value = service.formatPurchaseSubtitle(purchaseItem)
        voucher?.finalPrice?.toFloat()?.let {
            purchaseItem?.analyticsGlobalContent?.price = it
        }
    }

    fun clearVoucherError() { voucherError.value = "" }
    fun clearErrorMessage() { errorMessage.value = "" }

    /**
     * The dialog opens already in the loading state; hideDialog clears loading and visibility
     * together.
     */
    fun showDialog() {
        showLoading()
        dialogVisible.value = true
    }

    fun hideDialog() {
        hideLoading()
        dialogVisible.value = false
    }

    fun showLoading() { loading.value = true }
    fun hideLoading() { loading.value = false }

    /**
     * Re-reads the config flag, so a change to it since construction takes effect here; loading,
     * dialog, price and error fields keep their values.
     */
    fun reset() {
        voucherNumber.value = ""
        voucherApplied.value = false
        voucherInput.value = ""
        voucherInputVisible.value = GvpConfigFacade.isVoucherInputEnabled()
        voucherCode.value = ""
    }

}
