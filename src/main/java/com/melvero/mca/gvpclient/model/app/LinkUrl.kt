/*
 * Pairs a pid with a URL; JSON deserialization ignores unknown properties.
 */
package com.melvero.mca.gvpclient.model.app

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class LinkUrl(var pid: String, var url: String)
