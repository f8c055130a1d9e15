/*
 * Media kinds with integer codes, where 6 to 15 are unused and DOWNLOAD2PLAY holds 16.
 */
package com.melvero.mca.go.send2tv.models

enum class MediaType (val value: Int) {
    UNKNOWN(0),
    MOVIE(1),
    TRAILER(2),
    TEASER(3),
    INTERVIEW(4),
    MAKINGOF(5),
    DOWNLOAD2PLAY(16)
}
