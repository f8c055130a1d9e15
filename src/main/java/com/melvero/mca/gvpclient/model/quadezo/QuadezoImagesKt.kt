/*
 * Turns raw image lists into an Images model of URLs by picking, for each role, the image meant
 * for the current device type. Both extensions fetch the device type on every call: they look up a
 * no-argument function in the root dependency scope and invoke it. That lookup must succeed before
 * they run, even for a null receiver. getImageForDeviceType is the picker both of them share.
 */
@file:JvmName("QuadezoImagesKt")

package com.melvero.mca.gvpclient.model.quadezo

import app.security.ContextHolder
import kotlin.Function0
import app.di2.GvpSettingsModule
import com.melvero.mca.gvpclient.model.app.Images

/**
 * Returns the first image whose imageClass equals deviceType; if none matches, the first image of
 * class "0", or null. Images with a null class are skipped. Example: classes ["0", "2"] give the
 * second for "2" and the first for "5".
 */
fun getImageForDeviceType(images: List<QuadezoImage>?, deviceType: String): QuadezoImage? {
  var defaultImage: QuadezoImage? = null

  if (!images.isNullOrEmpty()) {
    images.forEach {
      val type = it.imageClass

      if (type != null) {
        // default image
        if (defaultImage == null && type == "0") {
          defaultImage = it
          // Only the device check is skipped for this first "0" image; a later image of the
          // matching class still wins.
          return@forEach
        }

        if (type == deviceType) {
          return it
        }
      }
    }
  }

  return defaultImage
}

fun QuadezoImages?.toImages(): Images {
  // current device type, resolved from the root dependency scope
  val deviceType = (ContextHolder.get()
    .get<Any>(Function0::class, GvpSettingsModule.deviceTypeAsStringQualifier, null) as Function0<*>).invoke() as String
  val model = Images()

  // A null receiver yields an Images with no URLs set.
  if (this == null) {
    return model
  }

  model.bannerImageUrl = getImageForDeviceType(this.banners, deviceType)?.url
  model.coverImageUrl = getImageForDeviceType(this.covers, deviceType)?.url
  model.iconImageUrl = getImageForDeviceType(this.icons, deviceType)?.url
  model.landscapeCoverImageUrl = getImageForDeviceType(this.landscapeCovers, deviceType)?.url
  model.logoImageUrl = getImageForDeviceType(this.logos, deviceType)?.url
  model.portraitCoverImageUrl = getImageForDeviceType(this.portraitCovers, deviceType)?.url
  model.videoFrameUrl = getImageForDeviceType(this.videoFrames, deviceType)?.url
  model.backgroundImageUrl = getImageForDeviceType(this.backgrounds, deviceType)?.url
  model.landscapeArtUrl = getImageForDeviceType(this.landscapeArts, deviceType)?.url

  return model
}

/**
 * Returns the banner URL for the device type, or an empty string when the receiver, the chosen
 * image or its url is null.
 */
fun QuadezoImages?.getBannerImageUrl(): String {
  // current device type, resolved from the root dependency scope
  val deviceType = (ContextHolder.get()
    .get<Any>(Function0::class, GvpSettingsModule.deviceTypeAsStringQualifier, null) as Function0<*>).invoke() as String

  this?.let {
    return getImageForDeviceType(this.banners, deviceType)?.url ?: ""
  }

  return ""
}
