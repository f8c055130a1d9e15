/*
 * Mutable record of one user right; @JvmField makes each property a plain public field for Java
 * callers, with no getters or setters.
 */
package com.melvero.mca.gvpclient.model.app

data class UserRight(
        @JvmField var catalogItemType: Int = 0,
        @JvmField var catalogItemId: Long = 0,
        @JvmField var quality: Int = 0,
        @JvmField var endDate: Long = 0,
        @JvmField var isAdult: Boolean = false,
        @JvmField var purchaseDate: Int = 0,
        @JvmField var deviceType: Int = 0,
        @JvmField var statusId: Int = 0
)
