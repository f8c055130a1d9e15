package app.catalog5

import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.dravitro.DravitroImage

/**
 *  Finds an image in a list of image objects by size type and returns the url or null.
 */
fun findImageUrl(imageList: List<DravitroImage>?, imageType: ImageType): String? {
    return imageList?.let{ list ->
        list.firstOrNull { it.type == imageType.value }?.let { it.url }
    }
}
