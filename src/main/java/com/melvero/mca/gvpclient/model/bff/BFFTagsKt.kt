/*
 * Copies the four flags in order into the app Tags model.
 */
@file:JvmName("BFFTagsKt")

package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.Tags

fun BFFTags.toTags() = Tags(favorite, watched, completed, follow)
