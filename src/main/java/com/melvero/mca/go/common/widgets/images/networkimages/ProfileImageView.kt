/*
 * Loads an avatar as a rounded square image, sized from the layout params and cropped to that size
 * by the URL builder. loadAvatar stores the avatar and resets any earlier load. It also sets a
 * background color and a default-avatar error drawable, so a failed load shows that drawable over
 * the remembered background.
 */
package com.melvero.mca.go.common.widgets.images.networkimages

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView
import com.melvero.mca.gvpclient.model.app.Avatar
import app.catalog5.ImageUrlBuilder

class ProfileImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NetworkImageView(context, attrs, defStyleAttr) {

    var avatar: Avatar? = null
        private set

    private fun getSize(): Int {
        // Height is preferred over width. A result of -1 makes loadImage skip the request and only
        // notify the listener.
        return when {
            (layoutParams?.height ?: 0) > 0 -> layoutParams.height
            (layoutParams?.width ?: 0) > 0 -> layoutParams.width
            else -> -1
        }
    }

    private fun String.resizeUrl(size: Int): String? {
        return ImageUrlBuilder.buildCroppedImageUrl(this, size, size)
    }

    fun loadAvatar(avatar: Avatar?) {
        this@ProfileImageView.avatar = avatar
        reset()

        val size = getSize()
        // A null avatar or URL becomes an empty string. When the size is positive, loadImage
        // treats that as a failure and the default avatar is shown.
        val url = avatar?.avatarUrl?.resizeUrl(size).orEmpty()
        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.background_image, null))
        setErrorDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_default_avatar, null))
        loadImage(url, size, size, true, true)
    }
}
