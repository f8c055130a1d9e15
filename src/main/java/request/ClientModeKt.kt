/*
 * Tells whether the client runs in REAL rather than MOCK mode.
 */
package request

fun ClientMode.isReal(): Boolean = this == ClientMode.REAL
