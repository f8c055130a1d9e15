/*
 * Holds the session map that Gson writes under the JSON key data.
 */
package app.session2

import com.google.gson.annotations.SerializedName

data class TvSessionData(
    @SerializedName("data")
    val data: HashMap<String, Any?> = hashMapOf(),
)
