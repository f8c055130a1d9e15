/*
 * Declares the text-building operations used by purchase dialogs: price and purchase subtitles,
 * voucher discount and renewal texts, price item, episode and season titles, and a voucher-code
 * check. PurchaseTextFormatterImpl supplies the implementation.
 */
package purchase.text

import com.melvero.mca.gvpclient.model.Voucher
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem

interface PurchaseTextFormatter {
    fun formatPriceSubtitle(purchaseDialogItem: PurchaseDialogItem?, price: Float?): String
    fun formatVoucherDiscount(voucher: Voucher?): String
    fun formatRemainingMonths(voucher: Voucher?): String
    fun formatPriceItem(priceItem: PriceItem, price: Float): String
    fun formatEpisodeTitle(serieName: String, episodeTitle: String): String
    fun isValidVoucherCode(voucherCode: String): Boolean
    fun formatPurchaseSubtitle(purchaseDialogItem: PurchaseDialogItem?): String
    fun formatSeasonTitle(serieName: String, seasonNumber: String): String
}
