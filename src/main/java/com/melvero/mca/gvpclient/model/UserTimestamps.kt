/*
 * Holds one nullable timestamp per UserTimestampType category, except UNKNOWN, as Jackson reads
 * them from JSON. A field stays null when its key is absent, and unknown keys are ignored.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class UserTimestamps {
    @field:JsonProperty("Pins") var pins: Long? = null
    @field:JsonProperty("Recordings") var recordings: Long? = null
    @field:JsonProperty("Rights") var rights: Long? = null
    @field:JsonProperty("Services") var services: Long? = null
    @field:JsonProperty("Tags") var tags: Long? = null
    @field:JsonProperty("Resumes") var resumes: Long? = null
    @field:JsonProperty("User") var user: Long? = null

    /**
     * The text leaves out resumes and user.
     */
    override fun toString(): String =
        "UserTimestamps(pins=$pins, recordings=$recordings, rights=$rights, services=$services, tags=$tags)"
}
