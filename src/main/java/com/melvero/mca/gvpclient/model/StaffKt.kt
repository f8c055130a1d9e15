/*
 * Builds a Staff entry from a pid, a title and a role type.
 */
@file:JvmName("StaffKt")

package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.type.RoleType
import app.catalog5.ApiStrings

/**
 * Turns the pid into a numeric id with ApiStrings.parseIdFromPid, then delegates to the private
 * builder.
 */
fun getStaff(pid: String?, title: String?, roleType: RoleType): Staff = getStaff(ApiStrings.parseIdFromPid(pid), title, roleType)

/**
 * Stores roleType.value as the role and attaches a new Person holding the id and title.
 */
private fun getStaff(id: Long, title: String?, roleType: RoleType): Staff = Staff().apply {
    this.role = roleType.value
    this.person = Person().apply {
        this.id = id
        this.title = title
    }
}
