package analytics.tracking2

import kotlin.math.roundToInt
import app.config2.GvpConfigFacade
import app.text.StringFormatter
import app.resources.getStringWithParams
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.type.RecurrenceType
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Formateador de precios.
 */
object PriceFormatter {

    // Caché para evitar instanciar DecimalFormat en cada llamada
    private var cachedDecimalFormat: DecimalFormat? = null

    /**
     * The format is built on first use and kept. Later changes to decimal mode or separators are
     * not picked up.
     */
    private fun getDecimalFormat(): DecimalFormat {
        return cachedDecimalFormat ?: create().also { cachedDecimalFormat = it }
    }

    private fun create(): DecimalFormat {
        val gvpConfigFacade = GvpConfigFacade
        // With "0.00", 5 gives "5.00"; with "#.##", 5 gives "5" and 5.5 gives "5.5".
        val pattern = if (gvpConfigFacade.usesDecimalPrices()) "0.00" else "#.##"
        return DecimalFormat(pattern).apply {
            decimalFormatSymbols = DecimalFormatSymbols().apply {
                decimalSeparator = gvpConfigFacade.getDecimalSeparator()
                groupingSeparator = gvpConfigFacade.getGroupingSeparator()
            }
            // Grouping is turned on here because neither pattern contains a grouping mark. With
            // ',' as the decimal and '.' as the grouping separator, 1234.5 under "0.00" gives
            // "1.234,50".
            isGroupingUsed = true
            groupingSize = 3
        }
    }

    /**
     * Formatea el precio de un [PriceItem].
     *
     * @param priceItem El objeto con la información del precio.
     * @return String formateado, o "" si no hay precio.
     */
    @JvmStatic
    fun formatPrice(priceItem: PriceItem?): String {
        val value = priceItem?.price
        return formatAmount(value) ?: ""
    }

    /**
     * Devuelve la etiqueta de periodicidad del precio.
     */
    @JvmStatic
    fun getRecurrenceLabel(priceItem: PriceItem?): String {
        // A null item maps to UNKNOWN and returns an empty label.
        val type = priceItem?.recurrenceType ?: RecurrenceType.UNKNOWN
        return when (type) {
            RecurrenceType.DAILY -> R.string.Date_day_s.getStringWithParams()
            RecurrenceType.WEEKLY -> R.string.day_week.getStringWithParams()
            RecurrenceType.MONTHLY -> R.string.date_month_s.getStringWithParams()
            RecurrenceType.QUARTER -> R.string.Date_quarters.getStringWithParams()
            RecurrenceType.HALF -> R.string.Date_semester.getStringWithParams()
            RecurrenceType.YEARLY -> R.string.year_s.getStringWithParams()
            RecurrenceType.TWODAYS -> R.string.Date_day_02.getStringWithParams()
            RecurrenceType.THREEDAYS -> R.string.Date_day_03.getStringWithParams()
            RecurrenceType.FOURDAYS -> R.string.Date_day_04.getStringWithParams()
            RecurrenceType.FIVEDAYS -> R.string.Date_day_05.getStringWithParams()
            RecurrenceType.SIXDAYS -> R.string.Date_day_06.getStringWithParams()
            RecurrenceType.CUSTOM -> {
                val days = priceItem?.recurrenceDays
                val everyDays = R.string.every_days.getStringWithParams()
                "$days $everyDays"
            }

            RecurrenceType.UNKNOWN -> ""
        }
    }

    /**
     * Formatea el precio junto con la calidad, la moneda y la periodicidad.
     */
    fun formatPriceWithDetails(priceItem: PriceItem): String {
        val base = formatPrice(priceItem)
        val eur = R.string.eur3.getStringWithParams()
        val period = getRecurrenceLabel(priceItem)
        // quality.name is the enum constant name, not a localized string. A price with no period (a
        // purchase) shows none.
        return "${priceItem.quality.name} $base $eur" + if (period.isEmpty()) "" else " ($period)"
    }

    /**
     * Formatea un importe:
     *   - Si `gvpConfigFacade.usesDecimalPrices()` es falso, redondea el importe con `roundToInt()`
     *   - Usa pattern según `gvpConfigFacade.usesDecimalPrices()`
     *   - Aplica separadores decimal y de miles configurados
     *   - Sustituye "%1" en el formato de precio configurado
     *
     * @param amount Monto a formatear (puede ser null).
     * @return String formateado o "" si amount es null.
     */
    fun formatAmount(amount: Float?): String {
        // Decimal mode skips rounding. Otherwise the amount is rounded with roundToInt
        // before formatting.
        val value = amount ?: return ""
        val gvpConfigFacade = GvpConfigFacade

        val adjusted = if (!gvpConfigFacade.usesDecimalPrices()) {
            value.roundToInt()
        } else {
            value
        }

        val symbolFormat = getDecimalFormat()
        val formatted = symbolFormat.format(adjusted)
        // The configured price format must contain "%1" for the number to appear.
        return StringFormatter.replacePlaceholder(
            pattern = gvpConfigFacade.getPriceFormat(),
            key = "%1",
            value = formatted
        ) ?: ""

    }

    fun formatAmountWithCurrency(amount: Float?): String {
        val value = amount ?: return ""
        val base = formatAmount(value)
        val currency = R.string.eur3.getStringWithParams()
        // Currency is appended with no space between it and the amount.
        return "$base$currency"
    }

    /**
     * Devuelve el sufijo con espacio inicial para concatenar a una cadena ya formateada:
     * - Solo periodo: " periodo"
     * - Periodo + moneda: " periodo (moneda)"
     * - Sin periodo: "" (para evitar espacio residual)
     */
    fun getRecurrenceSuffix(priceItem: PriceItem?): String {
        val period = priceItem?.let { getRecurrenceLabel(it) } ?: ""
        val currency = R.string.eur3.getStringWithParams()
        // An empty period always yields "", whatever the currency.
        return when {
            currency.isEmpty() && period.isNotEmpty() -> " $period"
            currency.isNotEmpty() && period.isNotEmpty() -> " $period ($currency)"
            else -> ""
        }
    }
}

// The currency format of the key values (CurrencyFormatSettings), as this formatter reads it.
private fun GvpConfigFacade.usesDecimalPrices(): Boolean = useOfDecimals

private fun GvpConfigFacade.getDecimalSeparator(): Char = decimalSeparator

private fun GvpConfigFacade.getGroupingSeparator(): Char = thousandsSeparator

/** The price pattern, "%1" standing for the amount. */
private fun GvpConfigFacade.getPriceFormat(): String = currencyFormatSymbol
