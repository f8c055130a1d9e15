/*
 * Holds the client's URL, instance, device, user agent, cast, timeout and flag settings, and
 * derives the content and service base URLs from them at construction. Property initializers run
 * in declaration order, so each base URL is normalized before the builder that reads it runs. The
 * companion keeps process-wide state shared by all instances: the last key values, background
 * timestamps, and a server clock offset that setServerTimestamp writes and serverTimeSeconds and
 * serverTimeMillis read. Equality, hash and text form use only the seven constructor values.
 */
package app.config

import com.melvero.mca.gvpclient.model.config.KeyValues

class GVPConfiguration(
    val urlsConfiguration: UrlConfigurations,
    val instanceConfiguration: InstanceConfiguration,
    val deviceConfiguration: DeviceConfiguration,
    val userAgent: String,
    val castConfiguration: SessionInfo?,
    val timeoutsConfiguration: GVPConfigurationTimeouts,
    val flagsConfiguration: FlagConfigurations?
) {
    var quadezoUrl: String = normalizeQuadezoUrl(urlsConfiguration.quadezoBaseUrl).orEmpty()
        private set

    /**
     * Declared after quadezoUrl because buildContentUrl reads it while this initializer runs.
     */
    private val contentUrl: String? = buildContentUrl()

    private var bffUrl: String = normalizeBffUrl(urlsConfiguration.bffBaseUrl).orEmpty()

    private val serviceUrl: String? = buildServiceUrl()

    private fun buildServiceUrl(): String {
        val servicePath = "instance/" + instanceConfiguration.instanceId + "/service"
        return if (instanceConfiguration.instanceId > 0 && bffUrl.isNotEmpty()) {
            "$bffUrl/$servicePath"
        } else {
            "$bffUrl/$servicePath"
        }
    }

    /**
     * Returns null when instanceId is 0 or less, so getContentUrl then yields "". Example:
     * instanceId 5 and language "es" give "<quadezo>/5/default/es/". Without an quadezo URL, the
     * address is derived by rewriting dravitroUrl.
     */
    private fun buildContentUrl(): String? {
        val instanceLanguageId = instanceConfiguration.instanceId.toString() + "/default/" + instanceConfiguration.instanceLanguage
        return if (instanceConfiguration.instanceId > 0) {
            if (quadezoUrl.isNotEmpty()) {
                "$quadezoUrl/$instanceLanguageId/"
            } else {
                urlsConfiguration.dravitroUrl
                    .replace("https://", "http://")
                    .replace("uc[a-z]+".toRegex(), "contentapi")
                    .replace("service3.0".toRegex(), instanceLanguageId)
            }
        } else {
            null
        }
    }

    private fun normalizeBffUrl(bffBaseUrl: String?) = if (bffBaseUrl?.endsWith("/") == true) {
        bffBaseUrl.replace("/$".toRegex(), "")
    } else {
        bffBaseUrl
    }

    private fun normalizeQuadezoUrl(quadezoBaseUrl: String?) = if (quadezoBaseUrl?.endsWith("/") == true) {
        quadezoBaseUrl.replace("/$".toRegex(), "")
    } else {
        quadezoBaseUrl
    }

    fun getContentUrl(): String = contentUrl.orEmpty()

    fun getServiceUrl(): String = serviceUrl.orEmpty()

    companion object {
        // Seconds to add to the device clock to get server time; stays 0 until setServerTimestamp
        // is called.
        private var serverTimeOffset: Long = 0L
        private var keyValues: KeyValues? = null

        fun getKeyValues(): KeyValues? = keyValues

        fun setKeyValues(values: KeyValues?) {
            keyValues = values
        }

        /** The key values last set, or empty ones (every section null) before any arrive. */
        fun defaultKeyValues(): KeyValues = keyValues ?: KeyValues()

        /** When the app last went to the background, and the time before that (BackgroundSettings). */
        var lastBackgroundTime: Long = 0L
        var veryPrevLastBackgroundTime: Long = 0L

        fun currentTimeMillis(): Long = serverTimeMillis

        /**
         * Get server time in seconds
         *
         * @return Server time in seconds
         */
        val serverTimeSeconds: Long
            get() = System.currentTimeMillis() / 1000L + serverTimeOffset

        /**
         * Get server time in milliseconds
         *
         * @return Server time in milliseconds
         */
        val serverTimeMillis: Long
            get() = System.currentTimeMillis() + serverTimeOffset * 1000L

        @JvmStatic
        fun setServerTimestamp(serverTimestamp: Long) {
            // Takes the server time in seconds: server 1000 and device 990 give offset 10, so
            // serverTimeMillis then adds 10000 ms. The device's milliseconds are truncated, so the
            // offset is always whole seconds.
            serverTimeOffset = serverTimestamp - System.currentTimeMillis() / 1000L
        }
    }

    /**
     * Derived URLs are not compared; they follow from urlsConfiguration and instanceConfiguration,
     * which are.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is GVPConfiguration) {
            return false
        }

        if (urlsConfiguration != other.urlsConfiguration) {
            return false
        }

        if (instanceConfiguration != other.instanceConfiguration) {
            return false
        }

        if (deviceConfiguration != other.deviceConfiguration) {
            return false
        }

        if (userAgent != other.userAgent) {
            return false
        }

        if (castConfiguration != other.castConfiguration) {
            return false
        }

        if (timeoutsConfiguration != other.timeoutsConfiguration) {
            return false
        }

        if (flagsConfiguration != other.flagsConfiguration) {
            return false
        }

        return true
    }

    /**
     * Folds the seven values with multiplier 31 in the order equals checks them, with a null cast
     * or flag setting counting as 0.
     */
    override fun hashCode(): Int =
        (((((urlsConfiguration.hashCode() * 31 + instanceConfiguration.hashCode()) * 31 + deviceConfiguration.hashCode()) * 31
                + userAgent.hashCode()) * 31 + (castConfiguration?.hashCode() ?: 0)) * 31
                + timeoutsConfiguration.hashCode()) * 31 + (flagsConfiguration?.hashCode() ?: 0)

    override fun toString(): String =
        "GVPConfiguration(urlsConfiguration=$urlsConfiguration, " +
                "instanceConfiguration=$instanceConfiguration, " +
                "deviceConfiguration=$deviceConfiguration, " +
                "userAgent=$userAgent, " +
                "castConfiguration=$castConfiguration, " +
                "timeoutsConfiguration=$timeoutsConfiguration, " +
                "flagsConfiguration=$flagsConfiguration)"
}
