/*
 * Maps QuadezoService models, singly or as a list, to app Service objects, setting the ids parsed
 * from the pid.
 */
@file:JvmName("QuadezoServiceKt")

package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.app.Service

/**
 * Null for a null list; otherwise a new list in input order that skips any element that maps to
 * null.
 */
fun List<QuadezoService>?.toService() : List<Service>?
{
    if (this == null) return null

    val list = ArrayList<Service>()
    this.forEach { service ->

        val mapped = service.toService()
        if (mapped != null)
            list.add(mapped)
    }
    return list
}

/**
 * The title falls back to "" and images to a new Images(), so the returned Service never holds a
 * null for either.
 */
fun QuadezoService?.toService(): Service? {

    if (this == null) return null

    val service = Service()
    service.id = ApiStrings.parseIdFromPid(pid)
    service.pid = pid
    service.title = title ?: ""

    var images = _images?.let { it.toImages() }
    if (images == null)
        images = Images()
    service.images = images

    // The service type id is the part of the pid before the first "_"
    val sep = service.pid.indexOf("_")
    val serviceType = service.pid.substring(0, sep)
    service.serviceTypeId = ApiStrings.parseIdFromPid(serviceType)

    return service
}
