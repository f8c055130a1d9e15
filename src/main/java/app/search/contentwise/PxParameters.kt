package app.search.contentwise

import app.config2.GvpConfigFacade

/** The px_uxr a search sends: the screen's UX reference, else the configured search one. */
fun GvpConfigFacade.buildPxUxr(uxReference: String): String = uxReference.ifEmpty { getUxReference() }

fun GvpConfigFacade.getPxUxr(uxReference: String): String = buildPxUxr(uxReference)

/** The px_device_type a search sends: the configured type of this device. */
fun GvpConfigFacade.pxDeviceType(): String = getDeviceType().name

fun GvpConfigFacade.getPxDeviceType(): String = pxDeviceType()

/** The region a search is scoped to: the configured country. */
fun GvpConfigFacade.getRegion(): String = getCountry()
