/*
 * Writes one request ID into every section in place and returns that same list.
 */
package app.datasource

import com.melvero.mca.gvpclient.model.bff.BFFSection

private fun List<BFFSection>.setRequestIdOnSections(requestID: String?): List<BFFSection> {
    this.forEach { it.requestId = requestID.orEmpty() }
    return this
}
