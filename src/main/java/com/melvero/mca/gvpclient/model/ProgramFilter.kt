/*
 * Filters programs by type and genre, each stored as an integer code. The value UNDEFINED is used
 * when no genre is given.
 */
package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.type.GenreType
import com.melvero.mca.gvpclient.model.type.ProgramType

data class ProgramFilter(val type: Int = UNDEFINED, val genre: Int = UNDEFINED) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgramFilter) return false

        if (type != other.type) return false
        if (genre != other.genre) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + genre
        return result
    }

    /**
     * A null genre is stored as UNDEFINED. For example, passing a ProgramType and null gives genre
     * -1000.
     */
    constructor(type: ProgramType, genre: GenreType?) : this(type.value, genre?.value ?: UNDEFINED)

    companion object {
        const val UNDEFINED: Int = -1000
    }

}
