/*
 * Builds purchase and voucher display strings from string resources, filling placeholders with
 * formatWithArgs and amounts formatted by PriceFormatter. The methods keep no state and do not
 * call one another. Nullable inputs are either passed on to the template or used to choose an
 * alternative template.
 */
package purchase.text

import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import app.format.formatWithArgs
import org.koin.core.component.KoinComponent
import analytics.tracking2.PriceFormatter
import app.resources.getStringArray
import app.resources.getStringWithParams

class PurchaseTextFormatterImpl : KoinComponent, PurchaseTextFormatter {
    /**
     * Uses the same template as formatPurchaseSubtitle, but the second argument is the price with
     * currency. A null item gives a null subtitle argument.
     */
    override fun formatPriceSubtitle(purchaseDialogItem: PurchaseDialogItem?, price: Float?): String =
        formatWithArgs(
            getStringWithParams(R.string.item_detail_purchase_detail_three),
            purchaseDialogItem?.subtitle,
            PriceFormatter.formatAmountWithCurrency(price).toString()
        )

    /**
     * A voucher with a description uses the two-argument template; otherwise the no-months
     * template gets the discount alone. The discount is formatted without currency.
     */
    override fun formatVoucherDiscount(voucher: Voucher?): String {
        val discount = PriceFormatter.formatAmount(voucher?.discount)
        return voucher?.voucherDescription?.let { desc ->
            formatWithArgs(getStringWithParams(R.string.voucher_item_offer_description), discount, desc)
        } ?: formatWithArgs(getStringWithParams(R.string.voucher_item_offer_description_no_months), discount)
    }

    /**
     * A null voucher maps to -1 and so yields "". The argument is one less than the count: 3
     * months uses voucher_renew_x_months with 2, 2 uses the two-months text with 1, and 1 uses a
     * fixed text.
     */
    override fun formatRemainingMonths(voucher: Voucher?): String {
        val remainingMonths = voucher?.remainingMonthRedemptions ?: -1
        return when (remainingMonths) {
            1 -> getStringWithParams(R.string.voucher_renew_last_month)
            2 -> formatWithArgs(getStringWithParams(R.string.voucher_renew_last_two_months), (remainingMonths - 1))
            in 3..Int.MAX_VALUE -> formatWithArgs(getStringWithParams(R.string.voucher_renew_x_months), (remainingMonths - 1))
            else -> ""
        }
    }

    /**
     * recurrenceType.value is used directly as an index into the recurrence_type array, so it must
     * be within that array's bounds.
     */
    override fun formatPriceItem(priceItem: PriceItem, price: Float): String =
        priceItem.quality.name + " " + getStringArray(R.array.recurrence_type)[priceItem.recurrenceType.value]

    override fun formatEpisodeTitle(serieName: String, episodeTitle: String): String =
        "$serieName $episodeTitle"

    /**
     * Only the length is checked; any six characters pass.
     */
    override fun isValidVoucherCode(voucherCode: String): Boolean =
        voucherCode.length == 6

    override fun formatPurchaseSubtitle(purchaseDialogItem: PurchaseDialogItem?): String {
        return formatWithArgs(
            getStringWithParams(R.string.item_detail_purchase_detail_three),
            purchaseDialogItem?.subtitle,
            getStringWithParams(R.string.pay_on_tv)
        )
    }

    /**
     * Joins the series name and the formatted season label with a single space.
     */
    override fun formatSeasonTitle(serieName: String, seasonNumber: String): String =
        "$serieName ${formatWithArgs(getStringWithParams(R.string.season_season_number), seasonNumber)}"

    companion object
}
