/*
 * Keeps a locally stored strings XML in step with a remote version. loadStrings first re-parses
 * the local file, then asks I18nRepository for the remote version and compares it with the one
 * saved in SharedPreferences under "xmlStringsVersion". When the strings are stale or forceUpdate
 * is set, it downloads the new strings, parses them into StringResources, writes them to disk and
 * saves the version. loadStrings returns null when nothing went wrong and an error message
 * otherwise. Failures pass through handleError, which clears the parsed strings and tries to
 * restore them from the local file.
 */
package app.resources

import android.content.SharedPreferences
import app.i18n.I18nRepository
import app.result.Result
import org.xmlpull.v1.XmlPullParserException
import storage.readFile
import storage.writeFile
import util.log.PayTvLog
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.StandardCharsets

class I18nUseCase(
    private val i18NRepository: I18nRepository,
    private val sharedPrefs: SharedPreferences,
    private val i18NManager: StringResources
) {


    companion object {
        private const val TRANSLATIONS_ERROR_STORE_IN_LOCAL = "ERROR_STORE_IN_LOCAL"
        private const val TRANSLATIONS_ERROR_PARSING = "ERROR_PARSING"
    }

    /**
     * Builds a Throwable whose message is the type, two semicolons and the shortened detail; for
     * example, an IOException during parsing gives "ERROR_PARSING;;IOException". A null detail is
     * written into the message as the text null.
     */
    private fun createError(type: String, detailMessage: String?): Throwable {
        // The detail message is truncated to at most 30 characters
        val error = "$type;;${detailMessage?.substring(
            0,
            detailMessage.length.coerceAtMost(30)
        )}"
        PayTvLog.d(error)
        return Throwable(error)
    }

    private fun getStoredVersion(): Long {
        // -1 marks that no usable local version exists; verifyLocalStrings and handleError write
        // it back when the local file cannot be parsed.
        val version = sharedPrefs.getLong("xmlStringsVersion", -1L)
        PayTvLog.d("version: $version")
        return version
    }

    private fun isUpToDate(forceUpdate: Boolean, storedVersion: Long, remoteVersion: Long): Boolean {
        // Stored 5 with remote 5 counts as current; stored 4 with remote 5, or stored -1, leads to
        // a download, and forceUpdate skips the check entirely.
        return !forceUpdate && storedVersion != -1L && storedVersion >= remoteVersion
    }

    private fun logResult(success: Boolean): String? {
        if (success) PayTvLog.d("Strings.xml updated and parsed")
        else PayTvLog.d("Strings.xml already up to date")
        // Returns null so the result can serve directly as loadStrings's success value.
        return null
    }

    private fun storeStrings(string: String, remoteVersion: Long): String? {
        val stream = ByteArrayInputStream(string.toByteArray(StandardCharsets.UTF_8))
        // Parsing happens before writing, so an IOException or XmlPullParserException reaches
        // loadStrings's catch blocks and leaves the old file and stored version untouched.
        i18NManager.parse(stream)
        PayTvLog.d("New strings parsed: \n\n$string\n")

        // The version is saved only after the file is written, so a failed write keeps the older
        // version and the next load tries the download again.
        return if (writeFile(string, "strings.xml")) {
            saveVersion(remoteVersion)
            logResult(true)
            null
        } else {
            handleError(createError(TRANSLATIONS_ERROR_STORE_IN_LOCAL, "Error storing local"))
            TRANSLATIONS_ERROR_STORE_IN_LOCAL
        }
    }

    private fun saveVersion(version: Long) {
        PayTvLog.d("Version saved: $version")
        sharedPrefs.edit().putLong("xmlStringsVersion", version).apply()
    }

    suspend fun loadStrings(forceUpdate: Boolean): String? {
        // Parsing the local file first makes stored strings available even if the network calls
        // fail, and an unreadable file resets the version to -1 so a download follows.
        verifyLocalStrings()
        PayTvLog.d("loadStrings")

        when (val i18nVersion = i18NRepository.getI18nVersion()) {
            is Result.Success -> {
                val remoteVersion = i18nVersion.value
                val storedVersion = getStoredVersion()

                val versionToCheck = if (forceUpdate) -1L else remoteVersion
                return when {
                    isUpToDate(forceUpdate, storedVersion, versionToCheck) -> logResult(false)
                    else -> {
                        return try {
                            PayTvLog.d("Getting new strings")

                            // Result failures go straight to handleError; only the two exception
                            // types caught below become ERROR_PARSING messages, and any other
                            // exception reaches the caller.
                            when (val strings = i18NRepository.getI18nStrings()) {
                                is Result.Success -> storeStrings(strings.value, versionToCheck)
                                is Result.Failure -> handleError(strings.error)
                            }
                        } catch (ioException: IOException) {
                            handleError(createError(TRANSLATIONS_ERROR_PARSING, ioException.javaClass.simpleName))
                        } catch (xmlException: XmlPullParserException) {
                            handleError(createError(TRANSLATIONS_ERROR_PARSING, xmlException.message))
                        }
                    }
                }
            }

            is Result.Failure -> {
                return handleError(i18nVersion.error)
            }
        }
    }

    /**
     * Clears the parsed strings and then re-parses the local file, so a valid earlier copy is
     * loaded again; the message returned here becomes the error result of loadStrings.
     */
    fun handleError(e: Throwable): String? {
        PayTvLog.e("check strings exception: ${e.message}")
        i18NManager.clear()
        if (!verifyLocalStrings()) saveVersion(-1)

        return e.message
    }

    fun verifyLocalStrings(): Boolean {
        PayTvLog.d("verifyLocalStrings")

        // The Boolean returned by StringResources.parse decides success; the inner finally closes
        // the stream even when parsing throws, and an IOException from readFile falls into the
        // catch below.
        val isStringsOK: Boolean = try {
            val stream = readFile("strings.xml")
            try {
                i18NManager.parse(stream)
            } finally {
                stream.close()
            }
        } catch (e: XmlPullParserException) {
            PayTvLog.d(e.message)
            false
        } catch (e: IOException) {
            PayTvLog.d(e.message)
            false
        }

        // A missing or broken file leaves nothing parsed and marks the version as absent, so the
        // next loadStrings downloads the strings again.
        if (!isStringsOK) {
            i18NManager.clear()
            saveVersion(-1L)
        }

        return isStringsOK
    }
}
