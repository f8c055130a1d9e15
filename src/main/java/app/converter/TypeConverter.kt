/*
 * Converts model enum types to and from their Int values, and genre and program type lists to and
 * from Strings through mapper extension functions. Plain string lists go to and from JSON text
 * through JacksonJsonMapper.
 */
package app.converter

import app.mapper.genresToString
import app.mapper.programTypesToString
import app.mapper.stringToGenres
import app.mapper.stringToProgramTypes
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType
import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType
import mapping2.JacksonJsonMapper

class TypeConverter {

    fun toProgramTypeValue(programType: ProgramType): Int = programType.value

    fun toForbiddenTechnologyValue(forbiddenTechnologyType: ForbiddenTechnologyType): Int = forbiddenTechnologyType.value

    fun genreListToString(genreList: List<GenreType>): String = genreList.genresToString()

    fun forbiddenTechnologyFromInt(value: Int) = ForbiddenTechnologyType.fromInt(value)

    fun liveChannelModeFromInt(value: Int): LiveChannelMode {
        return LiveChannelMode.fromInt(value)
    }

    fun toLiveChannelModeValue(channelMode: LiveChannelMode): Int = channelMode.value

    fun programTypeListToString(programTypeList: List<ProgramType>) = programTypeList.programTypesToString()

    fun parseGenreList(value: String) = value.stringToGenres()

    fun parseProgramTypeList(value: String) = value.stringToProgramTypes()

    /**
     * Accepts a nullable column value and treats null, an empty string and the literal text "null"
     * as an empty list, so such input never reaches the JSON parser.
     */
    fun parseStringList(value: String?): List<String> {
        return if (value.isNullOrEmpty() || value == "null") {
            emptyList()
        } else {
            // The parsed JSON array is cast to List<String> without checking each element's type.
            JacksonJsonMapper.fromJson(value, List::class.java) as List<String>
        }
    }

    fun stringListToJson(list: List<String>): String {
        // A null result from the mapper becomes an empty string, which parseStringList reads back
        // as an empty list.
        return JacksonJsonMapper.toJson(list) ?: ""
    }
}
