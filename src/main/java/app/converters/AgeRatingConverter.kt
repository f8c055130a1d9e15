package app.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvero.mca.gvpclient.model.app.AgeRating

object AgeRatingConverter {

    @JvmStatic
    @TypeConverter
    fun toAgeRating(value: String?): AgeRating {
        return if (value != null) {
            Gson().fromJson<AgeRating?>(value, object : TypeToken<AgeRating>() {}.type) ?: AgeRating()
        } else {
            // A NULL column, or the text "null" a null rating is stored as, reads back as a default
            // AgeRating, never null.
            AgeRating()
        }
    }

    @JvmStatic
    @TypeConverter
    fun fromAgeRating(ageRating: AgeRating?): String {
        // A null rating is stored as the JSON text "null", not NULL.
        return Gson().toJson(ageRating)
    }
}
