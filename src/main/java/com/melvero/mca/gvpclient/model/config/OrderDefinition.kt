/*
 * Pairs an integer id with a string value, plus two named id constants.
 */
package com.melvero.mca.gvpclient.model.config

data class OrderDefinition(
        val id: Int,
        val value: String
) {
    companion object {
        const val CONTENT_ORDER_ID = 0
        const val PERSONAL_ID = 10
    }
}
