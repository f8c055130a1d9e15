/*
 * Holds the list of recording identifiers sent in one bulk-delete request.
 */
package com.melvero.mca.gvpclient.model.bff.requestmodel

data class BFFBulkDeleteRecordingsRequestBody (
    val recordings: Array<String>
)
