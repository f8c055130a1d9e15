/*
 * Reports whether any listed service has the given type name, compared ignoring case, and logs the
 * answer; an empty list yields false.
 */
@file:JvmName("UserServiceKt")

package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.type.ServiceTypeName
import app.logging.GvpClientLogger

fun List<UserService>.isServiceEnabled(serviceTypeName: ServiceTypeName): Boolean {
    val hasService = this.any {
        it.serviceTypeName.equals(serviceTypeName.value, true)
    }
    GvpClientLogger.i("hasService ($serviceTypeName) = $hasService")
    return hasService
}
