/*
 * Shows seek-preview thumbnails cut from sprite images. setThumbnails stores up to four sources,
 * and setThumbnailPosition asks each stored source for the image at a position. Each source
 * returns a sprite URL and a function that turns the sprite into a ThumbnailState. Sprites are
 * fetched once per URL and cached, and the resulting state goes into a StateFlow. Nothing is drawn
 * until setLifeCycleScope starts a collector, which renders each state into the ImageView or falls
 * back to the empty-thumbnail drawable.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import app.channel3.loadImage
import app.playback8.loadLiveThumbnail
import app.playback8.loadThumbnail
import app.player.action.ThumbnailState
import app.ui.binding.ImageOnlyBinding
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class ThumbnailPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), KoinComponent {
    private val binding = ImageOnlyBinding.inflate(LayoutInflater.from(context), this, true)
    val thumbnailView: ImageView by lazy { binding.imageView }

    /**
     * Holds the latest state; as with any StateFlow, a value equal to the current one is not
     * emitted again, so it does not redraw.
     */
    val _thumbnailStateFlow: MutableStateFlow<ThumbnailState> =
        MutableStateFlow(ThumbnailState.None)
    val thumbnailStateFlow: StateFlow<ThumbnailState> = _thumbnailStateFlow
    /**
     * The last drawn position and quality; -1 means none yet, so the first VoD thumbnail at any
     * real position counts as new and is shown.
     */
    var currentPositionSeconds : Long = -1
    var currentQualityThumbnail : Int = -1

    val defaultImage: Drawable? by lazy {
        ResourcesCompat.getDrawable(resources, R.drawable.background_thumbnail_empty, null)
    }

    /**
     * Sprite bitmaps keyed by URL and not cleared in this class, so repeated seeks inside one
     * sprite reuse a single download.
     */
    val spriteCacheMap: MutableMap<String, Bitmap?> = mutableMapOf()

    /** Attributes for Thumbnail Bitmaps loading **/
    var channelStartTime: Long? = null
    var l7dAndRecordingsThumbnailMetadata: ThumbnailMetadata? = null
    var vodLowQualityThumbnail: Thumbnail? = null
    var vodHighQualityThumbnail: Thumbnail? = null
    var liveThumbnailMetadata: ThumbnailMetadata? = null
    var scope: CoroutineScope? = null

    /**
     * Same path as showThumbnailAt, but driven by metadata instead of a Thumbnail.
     */
    fun setMetadataThumbnailPosition(
        thumbnailMetadata: ThumbnailMetadata,
        positionSeconds: Long
    ) {
        PayTvLog.d("ThumbnailView setMetadataThumbnailPosition: $thumbnailMetadata")
        thumbnailMetadata.loadThumbnail(positionSeconds) { spriteUrl, thumbnailImage ->
            loadSpriteThumbnail(spriteUrl, thumbnailImage)
        }
    }

    /**
     * Live variant: the position goes along with channelStartTime, which setThumbnailPosition
     * replaces with 0 when it is unset.
     */
    fun setLiveMetadataThumbnailPosition(
        thumbnailMetadata: ThumbnailMetadata,
        positionSeconds: Long,
        channelStartTime: Long
    ) {
        PayTvLog.d("ThumbnailView setLiveMetadataThumbnailPosition: $thumbnailMetadata")
        thumbnailMetadata.loadLiveThumbnail(positionSeconds, channelStartTime) { spriteUrl, thumbnailImage ->
            loadSpriteThumbnail(spriteUrl, thumbnailImage)
        }
    }

    /**
     * On a cache hit the callback runs at once with the stored bitmap. On a miss, loadImage
     * fetches the sprite, caches the result and then passes it on. A cached null reads the same as
     * a missing key, so that URL is requested again.
     */
    fun loadSpriteBitmap(
        spriteUrl: String,
        spriteBitmap: (spriteBitmap: Bitmap?) -> Unit
    ) {
        spriteCacheMap[spriteUrl]
            ?.let { cachedImage -> spriteBitmap.invoke(cachedImage) }
            ?: thumbnailView.loadImage(spriteUrl) { bitmap ->
                spriteCacheMap[spriteUrl] = bitmap
                spriteBitmap.invoke(bitmap)
            }
    }

    /**
     * Converts the sprite with the loader that the thumbnail source supplied and publishes the
     * state; without a running collector, nothing is drawn.
     */
    fun loadSpriteThumbnail(
        spriteUrl: String,
        thumbnailBitmapLoader: (spriteBitmap: Bitmap?) -> ThumbnailState
    ) {
        loadSpriteBitmap(spriteUrl) { spriteBitmap ->
            _thumbnailStateFlow.value = thumbnailBitmapLoader.invoke(spriteBitmap)
        }
    }

    fun showThumbnailAt(thumbnail: Thumbnail, positionSeconds: Long) {
        PayTvLog.d("ThumbnailView showThumbnail: $thumbnail")
        thumbnail.loadThumbnail(positionSeconds) { spriteUrl, thumbnailImage ->
            loadSpriteThumbnail(spriteUrl, thumbnailImage)
        }
    }

    /**
     * Collection runs until the given scope is cancelled; calling this again adds a second
     * collector rather than replacing the first.
     */
    fun setLifeCycleScope(scope: CoroutineScope) {
        this.scope = scope
        scope.launch {
            thumbnailStateFlow.collect { state ->
                renderState(state)
            }
        }
    }

    /**
     * None and a missing bitmap both fall back to defaultImage; VoD states pass through the
     * position and quality check, while other states draw directly.
     */
    fun renderState(state: ThumbnailState) {
        when (state) {
            ThumbnailState.None -> {
                thumbnailView.setImageDrawable(defaultImage)
            }

            is ThumbnailState.VoDThumbnailData -> {
                updateThumbnailBitmap(
                    state.thumbnail,
                    state.positionSeconds,
                    state.thumbnailBitmap
                )
            }

            is ThumbnailState.RecordingAndLxDThumbnailData -> {
                state.thumbnailBitmap?.let { thumbnail: Bitmap ->
                    thumbnailView.setImageBitmap(thumbnail)
                } ?: thumbnailView.setImageDrawable(defaultImage)
            }
        }
    }

    /**
     * Every stored source is queried in turn, so when several are set each one publishes, and
     * whichever state is published last stays on screen.
     */
    fun setThumbnailPosition(positionSeconds: Long) {
        l7dAndRecordingsThumbnailMetadata?.let { thumbnailMetadata ->
            setMetadataThumbnailPosition(thumbnailMetadata, positionSeconds)
        }
        vodHighQualityThumbnail?.let { thumbnail ->
            showThumbnailAt(thumbnail, positionSeconds)
        }
        vodLowQualityThumbnail?.let { thumbnail ->
            showThumbnailAt(thumbnail, positionSeconds)
        }
        liveThumbnailMetadata?.let { thumbnailMetadata ->
            setLiveMetadataThumbnailPosition(thumbnailMetadata, positionSeconds, channelStartTime ?: 0)
        }
    }

    /**
     * A new position always replaces the image; at the same position, only a higher quality does.
     * E.g. at 30 s a quality-1 thumbnail draws, then quality 2 at 30 s replaces it, but quality 1
     * arriving after that is skipped. Both trackers are updated even when the image is skipped.
     */
    fun updateThumbnailBitmap(thumbnail: Thumbnail, positionSeconds: Long, thumbnailBitmap: Bitmap?) {
        if (currentPositionSeconds != positionSeconds) {
            PayTvLog.d("ThumbnailView previus time  $currentPositionSeconds , new time $positionSeconds")
            PayTvLog.d("ThumbnailView updateImage: $thumbnail")
            thumbnailBitmap?.let { bitmap -> thumbnailView.setImageBitmap(bitmap) } ?: thumbnailView.setImageDrawable(defaultImage)
        } else {
            PayTvLog.d("ThumbnailView updateImage: quality ${thumbnail.qualityThumbnail}")
            if (thumbnail.qualityThumbnail > currentQualityThumbnail) {
                PayTvLog.d("ThumbnailView updateImage: $thumbnail")
                thumbnailBitmap?.let { bitmap -> thumbnailView.setImageBitmap(bitmap) } ?: thumbnailView.setImageDrawable(defaultImage)
            }
        }
        currentPositionSeconds = positionSeconds
        currentQualityThumbnail = thumbnail.qualityThumbnail
    }

    /**
     * Only stores the sources, and a null removes one; nothing loads until setThumbnailPosition is
     * called.
     */
    fun setThumbnails(
        vodLowQualityThumbnail: Thumbnail?,
        vodHighQualityThumbnail: Thumbnail?,
        l7dAndRecordingsThumbnailMetadata: ThumbnailMetadata?,
        liveThumbnailMetadata: ThumbnailMetadata?,
        channelStartTime: Long?
    ) {
        PayTvLog.d(
            "ThumbnailView setThumbnails: \n" +
                    "vodLowQualityThumbnail: $vodLowQualityThumbnail\n" +
                    "vodHighQualityThumbnail: $vodHighQualityThumbnail\n" +
                    "l7dAndRecordingsThumbnailMetadata: $l7dAndRecordingsThumbnailMetadata"
        )
        this.vodLowQualityThumbnail = vodLowQualityThumbnail
        this.vodHighQualityThumbnail = vodHighQualityThumbnail
        this.l7dAndRecordingsThumbnailMetadata = l7dAndRecordingsThumbnailMetadata
        this.liveThumbnailMetadata = liveThumbnailMetadata
        this.channelStartTime = channelStartTime
    }

}
