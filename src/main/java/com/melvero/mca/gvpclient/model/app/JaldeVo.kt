/*
 * Pairs a pid with a title as an immutable data value.
 */
package com.melvero.mca.gvpclient.model.app

data class JaldeVo(val pid: String,
                           val title: String)
