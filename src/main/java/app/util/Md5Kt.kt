package app.util

import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * Generates md5 hash of this string in hexadecimal format
 */
fun String.md5Hex(): String {
    val digest: MessageDigest = MessageDigest.getInstance("MD5")
    digest.update(StandardCharsets.UTF_8.encode(this))
    // Signum 1 keeps the digest non-negative, and %032x pads leading zeros, so the result is
    // always 32 hex characters.
    return String.format("%032x", BigInteger(1, digest.digest()))
}
