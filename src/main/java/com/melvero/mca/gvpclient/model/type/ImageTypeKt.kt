package com.melvero.mca.gvpclient.model.type

/**
 * Counts both COVER and PORTRAIT_ART as covers; ORIGINAL_COVER and LANDSCAPE_COVER return false.
 */
fun ImageType.isCover(): Boolean = this == ImageType.COVER || this == ImageType.PORTRAIT_ART
