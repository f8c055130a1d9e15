/*
 * Binds images and status icons onto ImageViews. It covers a URL loader that reports bitmaps
 * through a callback, device-type and line-up icon mappings, and menu-action icons. It also sets
 * recording protection and state indicators from a CoverContent. The recording helpers read either
 * a recording cover's own fields or the recording attached to a live cover, then call
 * setProtectedIcon or applyRecordingStateIcon, which set the image and the visibility together.
 * Visibility is switched only through makeVisible, makeInvisible and makeGone.
 */
package app.channel3

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import app.image.ImageLoader
import app.image.ImageOptions as ImageRequestOptions
import app.security.ContextHolder.getInstance as getKoinInstance
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.ItemMenuAction
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.isLive
import com.melvero.mca.gvpclient.model.app.isRecording
import com.melvero.mca.gvpclient.model.type.CHROMECAST_DEVICES
import com.melvero.mca.gvpclient.model.type.MOBILE_DEVICES
import com.melvero.mca.gvpclient.model.type.PRIMECAST_DEVICES
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.SCREEN_DEVICES
import com.melvero.mca.gvpclient.model.type.STB_DEVICES
import com.melvero.mca.gvpclient.model.type.TABLET_DEVICES
import com.melvero.mca.gvpclient.model.type.TV_DEVICES

/**
 * The callback receives null when loading starts and again on failure, and the bitmap once the
 * drawable is ready, so a caller sees null before any successful result; the options are built
 * with the builder's defaults.
 */
fun ImageView.loadImage(url: String, onLoadImage: (Bitmap?) -> Unit) {
    val options = ImageRequestOptions.Builder().build()

    // The loader is resolved with get<ImageLoader>() from the instance returned by
    // ContextHolder.getInstance, on every call.
    val imageLoader = getKoinInstance().get<ImageLoader>()

    imageLoader.load(url, object : ImageLoader.Callback<BitmapDrawable> {
        override fun onLoadStarted() {
            onLoadImage(null)
        }

        override fun onLoadFailed() {
            onLoadImage(null)
        }

        override fun onResourceReady(resource: BitmapDrawable) {
            onLoadImage(resource.bitmap)
        }
    }, options)
}

/**
 * Ids are checked against the device sets in the order listed, so an id found in several sets gets
 * the first set's icon; an id found in none falls back to the screen icon.
 */
@DrawableRes
fun Int.getDeviceIconRes(): Int = when (this) {
    in STB_DEVICES -> R.drawable.device_settop
    in MOBILE_DEVICES -> R.drawable.device_mobile
    in SCREEN_DEVICES -> R.drawable.device_screen
    in PRIMECAST_DEVICES -> R.drawable.device_primecast
    in TV_DEVICES -> R.drawable.device_tv
    in TABLET_DEVICES -> R.drawable.device_ipad
    in CHROMECAST_DEVICES -> R.drawable.device_chromecast
    else -> R.drawable.device_screen
}

@DrawableRes
private fun LineUpItemType.getLineUpIconRes(): Int? = when (this) {
    LineUpItemType.MOST_PLAYED -> R.drawable.large_recomendados
    LineUpItemType.FAVOURITE -> R.drawable.large_favoritos
    LineUpItemType.NONE,
    LineUpItemType.EDITORIAL,
    LineUpItemType.LAST_PLAYED,
    LineUpItemType.PLAYABLE,
    LineUpItemType.NON_PLAYABLE -> null
}

/**
 * A disabled view also drops to 30% opacity, and an enabled one is fully opaque.
 */
fun ImageView.setEnabledAlpha(enable: Boolean) {
    if (enable) {
        isEnabled = true
        alpha = 1.0f
    } else {
        isEnabled = false
        alpha = 0.3f
    }
}

/**
 * Uses the same order and fallback as getDeviceIconRes, loading the drawable through
 * AppCompatResources, so the two mappings have to change together.
 */
fun ImageView.setDeviceIcon(deviceTypeId: Int) {
    setImageDrawable(
        when (deviceTypeId) {
            in STB_DEVICES -> AppCompatResources.getDrawable(context, R.drawable.device_settop)
            in MOBILE_DEVICES -> AppCompatResources.getDrawable(context, R.drawable.device_mobile)
            in SCREEN_DEVICES -> AppCompatResources.getDrawable(context, R.drawable.device_screen)
            in PRIMECAST_DEVICES -> AppCompatResources.getDrawable(context, R.drawable.device_primecast)
            in TV_DEVICES -> AppCompatResources.getDrawable(context, R.drawable.device_tv)
            in TABLET_DEVICES -> AppCompatResources.getDrawable(context, R.drawable.device_ipad)
            in CHROMECAST_DEVICES -> AppCompatResources.getDrawable(context, R.drawable.device_chromecast)
            else -> AppCompatResources.getDrawable(context, R.drawable.device_screen)
        }
    )
}

/**
 * With an icon the view is shown; without one the drawable is cleared to null and the view is made
 * invisible.
 */
fun ImageView.setLineUpIcon(lineUpItemType: LineUpItemType) {
    lineUpItemType.getLineUpIconRes()?.let { res ->
        setImageResource(res)
        makeVisible()
    } ?: with(null as Drawable?) { setImageDrawable(this) }.also { makeInvisible() }
}

/**
 * OPTIONS and DELETE set their icon, and NOTHING clears the drawable; visibility is then chosen
 * from the action itself, not from whether an icon was set.
 */
fun ImageView.setActionIcon(action: ItemMenuAction) {
    when (action) {
        ItemMenuAction.OPTIONS -> R.drawable.ic_item_options
        ItemMenuAction.DELETE -> R.drawable.ic_item_delete
        ItemMenuAction.NOTHING -> null
    }?.let { icon ->
        setImageResource(icon)
    } ?: with(null as Drawable?) { setImageDrawable(this) }

    if (action == ItemMenuAction.NOTHING) {
        makeInvisible()
    } else {
        makeVisible()
    }
}

/**
 * A recording uses its own protected flag, and a live item uses its attached recording; a live
 * item with no recording leaves the view as it was, and any other content is hidden with makeGone.
 */
fun ImageView.setRecordingIcon(coverContent: CoverContent) {
    when {
        coverContent.isRecording -> setProtectedIcon(coverContent.recordingIsProtected)
        coverContent.isLive -> coverContent.recording?.let { setProtectedIcon(it.isProtected) }
        else -> makeGone()
    }
}

fun ImageView.setProtectedIcon(isProtected: Boolean) {
    if (isProtected) {
        setImageResource(R.drawable.icon_protected_small)
        makeVisible()
    } else {
        makeGone()
    }
}

/**
 * The view is always made visible first, then given the image and its enabled look.
 */
fun ImageView.setRecordingButton(@DrawableRes recordingButtonRes: Int, isEnabled: Boolean) {
    makeVisible()
    setImageResource(recordingButtonRes)
    setEnabledAlpha(isEnabled)
}

/**
 * Follows the same routing as setRecordingIcon, including leaving the view unchanged for a live
 * item with no recording.
 */
fun ImageView.setRecordingStateIcon(coverContent: CoverContent) {
    when {
        coverContent.isRecording -> applyRecordingStateIcon(
            coverContent.recordingState,
            coverContent.recordingIsConflicted,
            coverContent.isEntireSeries
        )

        coverContent.isLive -> coverContent.recording?.let {
            applyRecordingStateIcon(
                it.pvrStateType,
                it.conflicted,
                it.isEntireSeries
            )
        }

        else -> makeGone()
    }
}

/**
 * Priority runs from the conflict error icon, to the whole-series icon, to the clock icon for any
 * state other than NO_STATE, so a conflicted series recording shows the error icon; the view is
 * hidden only when none apply.
 */
fun ImageView.applyRecordingStateIcon(pvrStateType: PVRRecordingStateType, conflicted: Boolean, isEntireSeries: Boolean) {
    when {
        conflicted -> {
            setImageResource(R.drawable.icon_error_small)
            makeVisible()
        }

        isEntireSeries -> {
            setImageResource(R.drawable.recording_status_masive)
            makeVisible()
        }

        pvrStateType != PVRRecordingStateType.NO_STATE -> {
            setImageResource(R.drawable.icon_clock_progress_small)
            makeVisible()
        }

        else -> {
            makeGone()
        }
    }
}
