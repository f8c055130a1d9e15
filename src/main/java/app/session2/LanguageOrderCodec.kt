package app.session2

import com.melvero.mca.gvpclient.model.config.LanguageOrder
import org.json.JSONException
import org.json.JSONObject
import util.log.PayTvLog

object LanguageOrderCodec {

    /**
     * The subtitle key is plural, "subtitlesLanguage"; decodeOrder must read the same names.
     */
    internal fun encodeOrder(audioLanguage: String?, subtitleLanguage: String?): String {
        val json = JSONObject()
        try {
            json.put("audioLanguage", audioLanguage)
            json.put("subtitlesLanguage", subtitleLanguage)
        } catch (e: JSONException) {
            PayTvLog
        }
        return json.toString()
    }

    /**
     * Returns null for a missing value, unparsable text or an absent audio key; a null language is not
     * stored by put, so an absent subtitle key decodes as a null subtitle language.
     */
    internal fun decodeOrder(json: Any?): LanguageOrder? {
        if (json == null) {
            return null
        }
        try {
            val jsonObject = JSONObject(json.toString())
            return LanguageOrder(
                    jsonObject.getString("audioLanguage"),
                    if (jsonObject.isNull("subtitlesLanguage")) null else jsonObject.getString("subtitlesLanguage"))
        } catch (e: JSONException) {
            PayTvLog
        }
        return null
    }
}
