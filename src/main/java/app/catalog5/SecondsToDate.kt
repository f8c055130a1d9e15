/*
 * Converts epoch seconds to a Date by scaling to milliseconds.
 */
package app.catalog5

import java.util.Date

internal fun Long.toDate(): Date = Date(this * 1000)
