/*
 * Maps action names held as strings to entries; fromString matches exactly, case included, and
 * returns NONE for null or unmatched input.
 */
package com.melvero.mca.gvpclient.model.type

enum class AmazonActionType(val value: String) {
    NONE(""),
    ACTIVATE_ACCOUNT("ActivateAccount"),
    AMAZON_COMMERCIAL_ACTION("AmazonCommercialAction"),
    REDIRECT("Redirect");

    companion object {
        fun fromString(value: String?): AmazonActionType {
            return entries.find { value == it.value } ?: NONE
        }
    }
}
