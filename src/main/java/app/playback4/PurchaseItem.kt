/*
 * Describes one movie purchase: its id, movie type and payment type, an optional title and price,
 * and a privately held PIN.
 */
package app.playback4

import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PaymentType

data class PurchaseItem(
    val id: Long,
    var title: String? = "",
    val movieType: MovieType,
    var paymentType: PaymentType,
    var priceItem: PriceItem? = null,
    private var pin: String = "",
)
