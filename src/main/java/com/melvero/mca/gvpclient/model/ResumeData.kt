/*
 * Holds a playback resume point read from JSON: the movie id, a time, the chosen audio and
 * subtitle codes, and a DateIns value. The data lives in private fields and is exposed only
 * through getter methods that implement ResumeItem. The class is Serializable, and equality and
 * hashing cover all five fields.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.ResumeItem

import java.io.Serializable

/**
 * If MovieId is absent, _movieId stays -1L, while _time and _dateIns default to 0 and the audio
 * and subtitle codes default to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ResumeData(@JsonProperty("DateIns")
                      private var _dateIns: Int = 0,
                      @JsonProperty("MovieId")
                      private var _movieId: Long = -1L,
                      @JsonProperty("Time")
                      private var _time: Int = 0,
                      @JsonProperty("AudioCode")
                      private var _audioCode: String? = null,
                      @JsonProperty("SubtitleCode")
                      private var _subtitleCode: String? = null
) : ResumeItem, Serializable {
    /**
     * The ResumeItem id is the movie id, so getId returns -1L when the JSON did not provide one.
     */
    override fun getId(): Long = _movieId

    override fun getTime(): Int = _time

    override fun getAudioCode(): String? = _audioCode

    override fun getSubtitleCode(): String? = _subtitleCode

    override fun getDateIns(): Int = _dateIns

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResumeData) return false

        if (_dateIns != other._dateIns) return false
        if (_movieId != other._movieId) return false
        if (_time != other._time) return false
        if (_audioCode != other._audioCode) return false
        if (_subtitleCode != other._subtitleCode) return false

        return true
    }

    /**
     * Each null audio or subtitle code adds 0, and the fields are mixed in the same order equals
     * compares them.
     */
    override fun hashCode(): Int {
        var result = _dateIns.hashCode()
        result = 31 * result + _movieId.hashCode()
        result = 31 * result + _time.hashCode()
        result = 31 * result + (_audioCode?.hashCode() ?: 0)
        result = 31 * result + (_subtitleCode?.hashCode() ?: 0)
        return result
    }

}
