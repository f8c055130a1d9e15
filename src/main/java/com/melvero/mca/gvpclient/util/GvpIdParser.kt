package com.melvero.mca.gvpclient.util

import app.catalog5.parseIdFromPid
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.getPid

/**
 * Goes between the catalogue's pids ("MOV123") and their numeric ids (123).
 */
object GvpIdParser {

    /**
     * The id in a pid, or -1 when the pid holds none.
     */
    @JvmStatic
    fun parse(pid: String?): Long = parseIdFromPid(pid)

    @JvmStatic
    fun parseId(pid: String?): Long = parse(pid)

    /**
     * The pid of a content of this movie type: the type's prefix followed by the id. A movie type
     * with no prefix (UNKNOWN) gives the bare id.
     */
    @JvmStatic
    fun buildPid(id: Long, movieType: MovieType): String {
        val itemType = when (movieType) {
            MovieType.MOVIE -> ItemType.MOV
            MovieType.SERIES -> ItemType.SER
            MovieType.SEASON -> ItemType.SEA
            MovieType.EPISODE -> ItemType.EPI
            MovieType.UNKNOWN -> ItemType.NONE
        }
        return itemType.getPid(id)
    }
}
