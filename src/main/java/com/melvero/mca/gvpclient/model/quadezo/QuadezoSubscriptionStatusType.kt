/*
 * Holds subscription status strings; its single constant, ACTIVE, maps to Active.
 */
package com.melvero.mca.gvpclient.model.quadezo

enum class QuadezoSubscriptionStatusType(val value: String) {
    ACTIVE("Active")
}
