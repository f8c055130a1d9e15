/*
 * Encodes a byte array to a String using the encoder looked up from ContextHolder.
 */
package app.catalog5

import app.di2.CoreModule
import app.security.ContextHolder

internal fun ByteArray.convert(): String {
    val base64Encoder: (ByteArray) -> String = ContextHolder.getInstance().get(CoreModule.base64EncodeQualifier)
    return base64Encoder(this)
}
