/*
 * Keeps per-channel audio and subtitle language choices in a map, loaded once from
 * AppPreferences.tvSession as Gson JSON. Each value is a string built by LanguageOrderCodec and
 * keyed by the channel id's decimal text. Every write serializes the whole map back to
 * preferences.
 */
package app.session2

import app.format.JsonCodec
import app.session4.AppPreferences
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class SessionStore : KoinComponent {

    private val sessionData: TvSessionData

    /**
     * An empty stored string starts a fresh map; text that Gson reads as null makes !! throw.
     */
    init {
        val sessionString = AppPreferences.tvSession
        sessionData = if (sessionString.isNotEmpty()) {
            JsonCodec.getGson.fromJson(sessionString, TvSessionData::class.java)!!
        } else {
            TvSessionData()
        }
    }

    internal fun getLanguageOrder(channelId: Long): LanguageOrder? {
        val languageOrderData = getData()

        val savedData = languageOrderData[channelId.toString()]
        val languageOrder = LanguageOrderCodec.decodeOrder(savedData)
        PayTvLog.v("getLanguageOrder", "$channelId ${languageOrder?.audio} ${languageOrder?.subtitle}")

        return languageOrder
    }

    internal fun setLanguageOrder(channelId: Long, audioLanguage: String?, subtitleLanguage: String?) {
        PayTvLog.v("setLanguageOrder", "$channelId $audioLanguage $subtitleLanguage")
        saveEntry(channelId.toString(), LanguageOrderCodec.encodeOrder(audioLanguage, subtitleLanguage))
    }

    /**
     * Clears memory and preferences without persisting, so the next write saves only entries added
     * after this call.
     */
    internal fun clear() {
        PayTvLog.v("clear", "")
        val data = getData()
        data.clear()
        AppPreferences.clearTvSession()
    }

    private fun getData(): HashMap<String, Any?> {
        return sessionData.data
    }

    internal fun persist() {
        PayTvLog.v()
        val json = JsonCodec.getGson.toJson(sessionData)
        AppPreferences.tvSession = json
    }

    /**
     * A null or empty key stores nothing; keys built from channel ids by setLanguageOrder are
     * never empty.
     */
    private fun saveEntry(key: String?, value: Any?) {
        if (key.isNullOrEmpty()) {
            PayTvLog
        } else {
            val data = getData()
            data[key] = value
            persist()
        }
    }

}
