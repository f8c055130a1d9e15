/*
 * Groups DeviceType constants into category lists, each turned into the constants' value
 * properties, and adds a check for TV-like types and a comma-joined string of default managed
 * types. The lists are built once as top-level values. Membership tests against them must pass a
 * value, not a DeviceType, while isATV works on the constants themselves.
 */
package com.melvero.mca.gvpclient.model.type

/**
 * Builds a new three-element list on each call and compares constants by equality, not against the
 * lists below, so STBEVO gives false even though it sits in STB_DEVICES.
 */
fun DeviceType.isATV() = this in listOf(DeviceType.STB, DeviceType.TV, DeviceType.FIRETV)

/**
 * Keeps the written order; the same mapping to value is applied to every list below.
 */
val STB_DEVICES = listOf(
    DeviceType.FUT_DEMO_OPENIPTV_BRASIL,
    DeviceType.POC_OPENIPTV_STB,
    DeviceType.STB_OPEN_FOA_COLABORADORES,
    DeviceType.OPENIPTV_STB,
    DeviceType.MEDIAROOM,
    DeviceType.STBANDROIDTV,
    DeviceType.STBPROTEUSCABLEUHD,
    DeviceType.STBPROTEUSCABLEHD,
    DeviceType.STBPROTEUSSATUHD,
    DeviceType.STBPROTEUSSATHD,
    DeviceType.STBHYBRIDZAPPERCABLE1GB,
    DeviceType.STBHYBRIDZAPPERSAT1GB,
    DeviceType.STBVIVO2DTHCONNECTED,
    DeviceType.STBVIVO2DTH4K,
    DeviceType.STBVIVO2DTH,
    DeviceType.STBHYBRIDZAPPERCABLE,
    DeviceType.STBHYBRIDPVRCABLE,
    DeviceType.STBHYBRIDZAPPERSAT,
    DeviceType.STB_IPTV,
    DeviceType.STBEVO,
    DeviceType.STBPACE,
    DeviceType.STBHYBRIDPVRSAT,
    DeviceType.STB_OPEN_FUT
).map { it.value }

val MOBILE_DEVICES = listOf(
    DeviceType.SPHRIM,
    DeviceType.SPHWIN,
    DeviceType.SPHAPPLE,
    DeviceType.SPHANDROID,
    DeviceType.PVR,
    DeviceType.FUT_SPHAPPLE,
    DeviceType.FUT_SPHANDROID
).map { it.value }

val SCREEN_DEVICES = listOf(
    DeviceType.PC,
    DeviceType.FUT_PC
).map { it.value }

/**
 * FIRETV is also one of the three constants for which isATV returns true.
 */
val PRIMECAST_DEVICES = listOf(
    DeviceType.FIRETV,
    DeviceType.DONGLE_OTT,
    DeviceType.FUT_FIRETV
).map { it.value }

val TV_DEVICES = listOf(
    DeviceType.TVSAMSUNG,
    DeviceType.TVLG,
    DeviceType.TVSAMSUNG_2017,
    DeviceType.TVLG_NO_ACCEDO,
    DeviceType.TVPANASONIC,
    DeviceType.TVANDROIDTV,
    DeviceType.APPLETV,
    DeviceType.FUT_TVSAMSUNG,
    DeviceType.FUT_TVLG,
    DeviceType.FUT_TVANDROIDTV
).map { it.value }

val TABLET_DEVICES = listOf(
    DeviceType.TABANDROID,
    DeviceType.TABAPPLE,
    DeviceType.TABWIN,
    DeviceType.TABRIM
).map { it.value }

val CHROMECAST_DEVICES = listOf(
    DeviceType.CHROMECAST
).map { it.value }

/**
 * Unlike the lists above, this is one String with values joined by commas and no spaces; it holds
 * the seven non-FUT TV types, PC, three phone types and four tablet types.
 */
val DEFAULT_DEVICE_TYPES_MANAGED = listOf(
    DeviceType.TVSAMSUNG,
    DeviceType.TVLG,
    DeviceType.TVSAMSUNG_2017,
    DeviceType.TVLG_NO_ACCEDO,
    DeviceType.TVPANASONIC,
    DeviceType.TVANDROIDTV,
    DeviceType.APPLETV,
    DeviceType.TABRIM,
    DeviceType.PC,
    DeviceType.SPHWIN,
    DeviceType.SPHAPPLE,
    DeviceType.SPHANDROID,
    DeviceType.TABWIN,
    DeviceType.TABAPPLE,
    DeviceType.TABANDROID
).joinToString(",") { it.value.toString() }
