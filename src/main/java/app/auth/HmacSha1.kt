package app.auth

import app.catalog5.convert
import arrow.core.Either
import arrow.core.Try
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun String.hmacSha1(key: String): Either<Throwable, String> {
    return Try {
        // init the HmacSHA1 key and mac
        // An empty key is HMAC's all-zero key (RFC 2104 pads the key with zeros), which
        // SecretKeySpec only takes as a zero byte: it refuses an empty array.
        val keySpecKey = key.toByteArray(Charsets.UTF_8).takeIf { it.isNotEmpty() } ?: ByteArray(1)
        val keySpec = SecretKeySpec(keySpecKey, "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(keySpec)

        // get raw hmac and convert it to a string.
        val rawHmac = mac.doFinal(this.toByteArray(Charsets.UTF_8))
        rawHmac.convert()
    }.toEither()
}
