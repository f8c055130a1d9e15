/*
 * Decrypts per-country info strings from a JSON document supplied by an InfoProvider. Each getter
 * fetches the JSON and takes the object at a fixed index in the array under its first key: 2 or 3
 * for MOBILE_TABLET_ANDROID, otherwise 0 or 1. It copies that object's country arrays into a map.
 * The first four strings for the requested country are each decrypted with a password-derived key
 * and then interleaved character by character into one string. Nothing is cached, so every call
 * repeats the JSON parsing and the key derivation.
 */
package deviceinfo

import okio.ByteString.Companion.decodeBase64
import Sq.j1
import app.catalog5.RandomStrings
import com.melvero.mca.gvpclient.model.type.DeviceType
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

class EncryptedInfoDecoder(
    private val infoParsingWord: String,
    private val chunkProvider: InfoProvider,
    private val deviceType: DeviceType
) : CountryInfoSource {

    // Interleaves the chunks character by character, all chunks being as long as the first one.
    private fun joinChunks(chunks: Array<String>): String {
        // Only the first chunk's length drives the loop, so a shorter later chunk throws
        // StringIndexOutOfBoundsException and extra characters in a longer one are dropped. For
        // example, chunks "ad", "be" and "cf" interleave to "abcdef" before j1 is applied.
        val chunkLength = chunks[0].length
        var result = ""
        for (i in 0 until chunkLength) {
            for (chunk in chunks) {
                result += chunk[i]
            }
        }
        return result.j1().toString()
    }

    private fun decryptAndJoin(
        chunk0: String,
        chunk1: String,
        chunk2: String,
        chunk3: String
    ): String {
        return joinChunks(
            arrayOf(
                decryptChunk(chunk0),
                decryptChunk(chunk1),
                decryptChunk(chunk2),
                decryptChunk(chunk3)
            )
        )
    }

    private fun selectChunks(
        countryChunksMap: HashMap<String, Array<String>>,
        countryCode: String
    ): String {
        // An unknown country yields four empty strings, which are still passed to decryption. An
        // array with fewer than four entries throws instead, because Array.get does not return
        // null for a bad index.
        var chunk0 = countryChunksMap[countryCode]?.get(0) ?: ""
        var chunk1 = countryChunksMap[countryCode]?.get(1) ?: ""
        var chunk2 = countryChunksMap[countryCode]?.get(2) ?: ""
        var chunk3 = countryChunksMap[countryCode]?.get(3) ?: ""
        return decryptAndJoin(chunk0, chunk1, chunk2, chunk3)
    }

    // The key is derived from the parsing word, which also serves as the salt.
    private fun decryptChunk(encodedChunk: String): String {
        val factory = SecretKeyFactory.getInstance(RandomStrings.decode(""))
        // The 128 is the PBKDF iteration count and the 256 is the key length in bits. A fresh key
        // is derived for every chunk, so one lookup runs the derivation four times.
        val keySpec =
            PBEKeySpec(infoParsingWord.toCharArray(), infoParsingWord.toByteArray(Charsets.UTF_8), 128, 256)
        val secretKey = factory.generateSecret(keySpec).encoded
        val secretKeySpec = SecretKeySpec(secretKey, RandomStrings.decode(""))
        val cipher = Cipher.getInstance(RandomStrings.decode(""))
        // init is given no algorithm parameters, so the transformation used here must not need an
        // IV for decryption.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
        // decodeBase64 returns null on malformed input, which the !! turns into a
        // NullPointerException, and the decrypted bytes are read as UTF-8.
        return cipher.doFinal(encodedChunk.decodeBase64()!!.toByteArray())
            .toString(Charsets.UTF_8)
    }

    private fun getChunkObject(chunksJSON: String, position: Int): JSONObject {
        val jsonChunks = JSONObject(chunksJSON)
        // Only the first key of the top-level object is read. Its value must be an array holding
        // an object at position, or getJSONArray or getJSONObject throws JSONException; an empty
        // object makes next() throw.
        return jsonChunks.getJSONArray(jsonChunks.keys().next()).getJSONObject(position)
    }

    private fun findChunkForCountry(jsonCountryChunkMap: JSONObject, countryCode: String): String? {
        val map: HashMap<String, Array<String>> = HashMap()
        val keys = jsonCountryChunkMap.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Every value in the country object must be a JSONArray, and any other type makes this
            // cast throw ClassCastException.
            val jsonArray = jsonCountryChunkMap[key] as JSONArray
            val content: Array<String> =
                object : ArrayList<String>() {
                    init {
                        for (i in 0 until jsonArray.length()) {
                            add(jsonArray.getString(i))
                        }
                    }
                }.toTypedArray()
            // Every country is copied into the map, although selectChunks reads only the one for
            // countryCode.
            map.put(key, content)
        }
        // The return type is nullable, but selectChunks always returns a String here, so failures
        // surface only as exceptions.
        return selectChunks(map, countryCode)
    }

    /**
     * Primary info reads element 2 of the first array for MOBILE_TABLET_ANDROID and element 0 for
     * every other device type.
     */
    override fun getPrimaryInfo(countryCode: String): String? {
        return if (deviceType === DeviceType.MOBILE_TABLET_ANDROID) {
            findChunkForCountry(
                getChunkObject(chunkProvider.getInfoJson(), 2),
                countryCode
            )
        } else {
            findChunkForCountry(
                getChunkObject(chunkProvider.getInfoJson(), 0),
                countryCode
            )
        }
    }

    /**
     * Secondary info uses index 3 for MOBILE_TABLET_ANDROID and index 1 otherwise, so each device
     * group's primary and secondary objects sit in adjacent slots.
     */
    override fun getSecondaryInfo(countryCode: String): String? {
        return if (deviceType === DeviceType.MOBILE_TABLET_ANDROID) {
            findChunkForCountry(
                getChunkObject(chunkProvider.getInfoJson(), 3),
                countryCode
            )
        } else {
            findChunkForCountry(
                getChunkObject(chunkProvider.getInfoJson(), 1),
                countryCode
            )
        }
    }
}
