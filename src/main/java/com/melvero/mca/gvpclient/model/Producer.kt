/*
 * Holds a producer's id and optional title read from JSON. It is Serializable and compares by both
 * fields.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Producer (
        @JsonProperty("ID")
        @JvmField
        val id : Long = -1,
        @JsonProperty("Title")
        val title : String? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Producer) return false

        if (id != other.id) return false
        if (title != other.title) return false

        return true
    }

    /**
     * A null title adds 0 to the hash, so two producers that share an id and both have no title
     * hash the same.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }
}
