/*
 * Prepares a playable item: stream URLs are cleared for transparent-provider and catchup items,
 * then every Widevine DASH media and trailer gets the license server URL.
 */
package app.playback8

import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import app.license.LicenseConfig

fun PlayableItem.prepareItem(){
    // Clearing keeps each mediaUrl object, so cleared entries still receive a license URL
    // afterwards.
    clearMediaUrls()
    setLicenseServerUrls(medias)
    setLicenseServerUrls(trailers)
}

private fun setLicenseServerUrls(medias: List<Media>){
    // Entries without a mediaUrl are skipped; other DRM types stay unchanged.
    medias.filter { it.mediaUrl != null }.forEach {
        when (it.drm) {
            DrmType.DASH_WIDEVINE -> {
                it.mediaUrl?.licenseServerUrl = LicenseConfig.getLicenseServerUrl()
            }
            else -> Unit
        }
    }
}

// Limpieza de URLs de medias para proveedores transparentes y catchups
private fun PlayableItem.clearMediaUrls() {
    if ((this.transparentProviderType != TransparentProviderType.UNKNOWN || commercializationType == CommercializationType.NETWORK_CATCHUP || commercializationType == CommercializationType.TRANSPARENT_CATCHUP)) {
        medias.forEach {
            it.mediaUrl?.url = null
        }
    }
}
