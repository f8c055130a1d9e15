/*
 * Related-item model with Jackson ignoring unknown JSON fields; commercializationType defaults to
 * UNKNOWN's value and distributor to an empty string.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.util.GvpIdParser
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRelated(
        val pid: String?,
        val title: String?,
        val image: BFFImage?,
        val releaseDate: Long,
        val producer: BFFProducer?,
        val uxReference: String?,
        val trackId: String?,
        val rights: BFFRight?,
        val commercializationType: Int = CommercializationType.UNKNOWN.value,
        val duration: Int,
        val distributor: String? = ""): Item {

    /**
     * Derived once at construction by GvpIdParser from pid, which may be null.
     */
    override var id: Long = GvpIdParser.parse(pid)
}
