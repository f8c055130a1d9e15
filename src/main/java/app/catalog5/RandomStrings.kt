package app.catalog5

import app.di2.CoreModule
import org.koin.java.KoinJavaComponent.getKoin
import java.security.SecureRandom

/**
 * Shared utilities for random string generation and comparison operations.
 */
object RandomStrings {

    private const val ALPHANUMERIC_CHARS =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    private val secureRandom = SecureRandom()

    /**
     * Compares strings ignoring case and surrounding whitespace.
     *
     * @param other The string to compare with
     * @return true if the strings are equal when trimmed and case-insensitive
     */
    fun String?.equalsIgnoreCaseTrimmed(other: String): Boolean {
        val thisTrimmed = this?.trim()?.toString()
        val otherTrimmed = other.trim().toString()
        return thisTrimmed.equals(otherTrimmed, ignoreCase = true)
    }

    /**
     * Compares strings ignoring case.
     *
     * @param other The string to compare with
     * @return true if the strings are equal ignoring case
     */
    fun String?.equalsIgnoreCase(other: String): Boolean {
        // A null receiver gives false.
        return this.equals(other, ignoreCase = true)
    }

    //region Base64 Decoding

    /**
     * Applies the injected base64 decode function.
     *
     * @receiver String to decode
     * @return The decoded string
     */
    fun String.base64Decode(): String {
        // Resolved from Koin on every call, so Koin must be started with this qualifier bound, or
        // the lookup throws.
        val decoder = getKoin().get<Function1<String, String>>(CoreModule.base64DecodeQualifier)
        return decoder(this)
    }

    //endregion

    //region Base64 Encoding

    /**
     * Applies the injected base64 encode function to this string's UTF-8 bytes.
     *
     * @receiver String to encode
     * @return Encoded string
     */
    fun String.base64Encode(): String {
        val encoder = getKoin().get<Function1<ByteArray, String>>(CoreModule.base64EncodeQualifier)
        return encoder(this.toByteArray(Charsets.UTF_8))
    }

    //endregion

    //region URL Encoding

    /**
     * Applies the injected URL encode function.
     *
     * @receiver String to encode
     * @return Encoded string
     */
    fun String.urlEncode(): String {
        val encoder = getKoin().get<Function1<String, String>>(CoreModule.urlEncodeQualifier)
        return encoder(this)
    }

    //endregion

    //region Random Generation

    /**
     * Generates a random alphanumeric string of the specified length.
     *
     * @param length Number of characters to generate
     * @return Random alphanumeric string
     */
    fun randomAlphanumeric(length: Int): String {
        val indices = (1..length).map { secureRandom.nextInt(ALPHANUMERIC_CHARS.length) }
        return indices.map { ALPHANUMERIC_CHARS[it] }.joinToString("")
    }

    //endregion

    //region Hidden strings

    /**
     * The code's hidden strings pass through as they are given: no table, no key, no decoding.
     */
    fun transformWithKeyB(value: String): String = value

    fun resolve(value: String): String = value

    //endregion

    // ==================== Formatting Utilities ====================

    /**
     * Joins a pair with the specified separator.
     *
     * @receiver Pair to join
     * @return Formatted string "first separator second"
     */
    fun <T, U> Pair<T, U>.joinPair(separator: String): String {
        return "${this.first}$separator${this.second}"
    }
}

/** [RandomStrings.transformWithKeyB] as the signers import it. */
fun transformWithKeyB(value: String): String = RandomStrings.transformWithKeyB(value)

/**
 * URL-encodes the text for a signature base string, with the injected URL encoder.
 */
fun transformWithKeyJ(value: String): String = with(RandomStrings) { value.urlEncode() }

/**
 * Base64 of the text's UTF-8 bytes, with the injected Base64 encoder: the BFF's Basic token, the
 * signature's header pairs and the coms payload.
 */
fun transformBytesWithKeyE(value: String): String = with(RandomStrings) { value.base64Encode() }

@JvmName("transformBytesWithKeyEOf")
fun String.transformBytesWithKeyE(): String = transformBytesWithKeyE(this)

/** "first" + separator + "second", as the signers join their key/value pairs. */
fun <T, U> joinPair(pair: Pair<T, U>, separator: String): String = with(RandomStrings) { pair.joinPair(separator) }
