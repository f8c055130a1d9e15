/*
 * Wraps a single URL read from the JSON key "Url".
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class RestartTVUrl (
        @JsonProperty("Url")
        var url: String
){
    /**
     * Two objects are equal only when their URLs match, and hashCode uses the URL alone to stay
     * consistent with that.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RestartTVUrl) return false

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String = "RestartTVUrl(url=$url)"
}
