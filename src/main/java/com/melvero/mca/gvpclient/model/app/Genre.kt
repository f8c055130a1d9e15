/*
 * Mutable id and name pair, exposed to Java as plain fields through @JvmField.
 */
package com.melvero.mca.gvpclient.model.app

data class Genre(@JvmField var id: Long, @JvmField var name: String)
